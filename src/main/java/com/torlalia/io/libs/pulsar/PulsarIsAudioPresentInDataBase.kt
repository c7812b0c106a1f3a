/*
 * Wraps a boolean callback as an entity callback, passing true whenever the audio entity is
 * non-null.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.storage.db.entities.AudioEntity

internal class PulsarIsAudioPresentInDataBase(
    private val callback: (Boolean) -> Unit,
) : Function1<AudioEntity?, Unit> {
    override fun invoke(audioEntity: AudioEntity?) = callback(audioEntity != null)
}
