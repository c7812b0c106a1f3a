/*
 * Extension that removes a track list by passing its receiver scope to the storage helper that
 * clears database and device data.
 */
package com.torlalia.io.libs.pulsar

import android.content.Context
import com.torlalia.io.libs.storage.internal.removeTrackListFromDatabaseAndDevice
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.removeTrackListFromDatabase(
    context: Context,
    trackListId: String,
    callback: ((Boolean) -> Unit)?
) =
    removeTrackListFromDatabaseAndDevice(context, trackListId, this, callback)
