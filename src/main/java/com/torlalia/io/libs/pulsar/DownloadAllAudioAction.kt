/*
 * A singleton no-argument function object whose invoke body is empty, so calling it has no effect.
 */
package com.torlalia.io.libs.pulsar

internal object DownloadAllAudioAction: () -> Unit {
    override fun invoke() {
    }
}
