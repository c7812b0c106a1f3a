/*
 * Packs one Audio into a Bundle under the track_to_add key and starts the audio service with
 * action_add.
 */
package com.torlalia.io.libs.pulsar

import android.os.Bundle

import com.torlalia.io.libs.pulsar.models.Audio

internal class AddToTrackListAction(private val audio: Audio): () -> Unit {
    override fun invoke() {
        val bundle = Bundle()
        bundle.putParcelable("track_to_add", audio)
        Pulsar.startAudioService("action_add", bundle)
    }
}
