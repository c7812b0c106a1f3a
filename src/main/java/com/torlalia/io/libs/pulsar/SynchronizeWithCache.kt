/*
 * Fills the given in-memory audio list with cached local audio and cover paths from the database,
 * then signals completion.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.pulsar.models.Audio
import com.torlalia.io.libs.storage.db.DataBase
import kotlinx.coroutines.CoroutineScope

internal suspend fun synchronizeWithCache(
    audioList: MutableList<Audio>,
    database: DataBase,
    ioScope: CoroutineScope,
    onFinish: (() -> Unit)?
) {
    audioList.forEach {
        val audio = database.audioDao().get(it.id)
        audio?.updateLocalPathsIfNeeded(ioScope, database)
        // Items with no stored row or a blank local path keep their own paths.
        if (audio?.localPath.isNullOrBlank().not()) {
            it.localPath = audio?.localPath
            it.coverPath = audio?.coverPath
        }
    }
    onFinish?.invoke()
}
