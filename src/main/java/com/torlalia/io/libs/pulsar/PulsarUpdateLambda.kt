/*
 * Builds the completion callback for an audio update: on failure it deletes the downloaded audio
 * and cover files, and on success it updates the track list.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.downloadaudio.model.AudioDownloaded
import com.torlalia.io.libs.downloadaudio.service.util.deleteFiles
import com.torlalia.io.libs.pulsar.models.Audio

internal fun pulsarUpdateLambda(
    audioToUpdate: Audio,
    audioDownloaded: AudioDownloaded,
    audio: Audio
): (Boolean) -> Unit = { success: Boolean ->
    if (success.not()) {
        deleteFiles(
            audioDownloaded.audioPath,
            audioDownloaded.coverPath
        )
    } else {
        Pulsar.updateTrackList(audioToUpdate)
    }
}
