/*
 * Builds a callback that copies a stored entity's local paths onto the audio. Lacking a local
 * path, it queues a download when offline mode is on; onFinish runs either way.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.downloadaudio.service.DownloadAudioService
import com.torlalia.io.libs.pulsar.models.Audio
import com.torlalia.io.libs.pulsar.models.toAudioToDownload
import com.torlalia.io.libs.storage.db.entities.AudioEntity

internal fun prepareAudioCallback(audio: Audio, isOfflineModeEnabled: Boolean, classToOpenOnDownloadNotifClicked: Class<*>?, onFinish: () -> Unit) = fun(audioEntity: AudioEntity?) {
    when {
        // A null entity counts as blank, so unknown audios take the download branch.
        audioEntity?.localPath.isNullOrBlank() -> {
            if (isOfflineModeEnabled) {
                DownloadAudioService.add(Pulsar.context, audio.toAudioToDownload(), classToOpenOnDownloadNotifClicked, Pulsar.notificationIconResId)
            }
            onFinish()
        }
        else -> {
            audio.localPath = audioEntity?.localPath
            audio.coverPath = audioEntity?.coverPath
            onFinish()
        }
    }
}
