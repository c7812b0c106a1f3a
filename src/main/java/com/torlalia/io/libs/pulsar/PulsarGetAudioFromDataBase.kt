/*
 * Looks up one audio row by id, refreshes its local paths if found, and reports the result.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.storage.db.DataBase
import com.torlalia.io.libs.storage.db.entities.AudioEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getAudioFromDataBase(
    dataBase: DataBase,
    audioId: String,
    callback: (AudioEntity?) -> Unit,
) {
    val audioEntity = dataBase.audioDao().get(audioId)
    audioEntity?.updateLocalPathsIfNeeded(Pulsar.ioScope, dataBase)

    // The callback runs on the main dispatcher, and null means no row matched the id.
    withContext(Dispatchers.Main) {
        callback(audioEntity)
    }
}
