/*
 * Upserts a track list and reports on the main thread whether the returned row number counts as
 * valid.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.pulsar.models.TrackList
import com.torlalia.io.libs.storage.db.DataBase
import com.torlalia.io.libs.storage.utils.isValidRowNumberFromRoom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun insertOrUpdateTrackListInDataBase(
    dataBase: DataBase,
    trackList: TrackList,
    callback: ((isSuccess: Boolean) -> Unit)?,
) {
    val rowId = dataBase.trackListDao().upsert(trackList.toTrackListEntity())

    withContext(Dispatchers.Main) {
        // The callback is optional; when it is null, the write still happens but nothing is
        // reported.
        callback?.invoke(isValidRowNumberFromRoom(rowId))
    }
}
