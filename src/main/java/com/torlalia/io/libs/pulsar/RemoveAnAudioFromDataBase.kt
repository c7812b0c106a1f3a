/*
 * Deletes one stored audio by id, removing its local files before its database row, and reports
 * the result to an optional callback on the main dispatcher.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.storage.db.DataBase
import com.torlalia.io.libs.storage.internal.removeAllLocalFilesFrom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeAnAudioFromDataBase(
    dataBase: DataBase,
    audioId: String,
    callback: ((Boolean) -> Unit)?
) {
    
    val audioDao = dataBase.audioDao()
    val audioEntity = audioDao.get(audioId)
    // An unknown id reports false and leaves all files untouched.
    if (audioEntity == null) {
        withContext(Dispatchers.Main) {
            callback?.invoke(false)
        }
        return
    }

    removeAllLocalFilesFrom(audioDao, audioEntity)
    // number of deleted rows
    val deletedRowCount = audioDao.delete(audioEntity)

    withContext(Dispatchers.Main) {
        // The result is true only if at least one row was deleted.
        callback?.invoke(deletedRowCount > 0)
    }
}
