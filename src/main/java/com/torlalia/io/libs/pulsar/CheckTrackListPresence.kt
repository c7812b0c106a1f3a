/*
 * Reports through the callback whether a track list with the given id is stored.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.storage.db.DataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkTrackListPresence(dataBase: DataBase, trackListId: String, callback: (Boolean) -> Unit) {
    val trackListEntity = dataBase.trackListDao().get(trackListId)
    // Callback runs on the main dispatcher.
    withContext(Dispatchers.Main) {
        callback(trackListEntity != null)
    }
}
