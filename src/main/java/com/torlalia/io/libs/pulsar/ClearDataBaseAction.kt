/*
 * Wipes all stored data in one suspend call: it deletes the root directory, clears every database
 * table, notifies Pulsar, then runs the optional callback on the main thread.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.downloadaudio.service.util.deleteRootDirectory
import com.torlalia.io.libs.storage.db.DataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClearDataBaseAction(private val dataBase: DataBase, private val callback: (() -> Unit)?) {

    suspend fun invoke() {
        deleteRootDirectory(Pulsar.context)
        dataBase.clearAllTables()
        Pulsar.onClearAudioTable()
        withContext(Dispatchers.Main) {
            callback?.invoke()
        }
    }
}
