/*
 * Turns a removal row count into a success flag for an optional callback.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.storage.utils.isValidRowNumberFromRoom

internal fun notifyAudioRemoved(numberOfRemovedRow: Int, callback: ((Boolean) -> Unit)?) {
    callback?.invoke(numberOfRemovedRow.isValidRowNumberFromRoom())
}
