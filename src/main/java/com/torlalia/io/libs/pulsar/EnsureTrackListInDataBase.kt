/*
 * Makes sure a track list row exists for the id, inserting a placeholder with empty fields when it
 * is absent, and reports success through the callback.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.storage.db.DataBase
import com.torlalia.io.libs.storage.db.entities.TrackListEntity
import com.torlalia.io.libs.storage.utils.isValidRowNumberFromRoom

internal fun ensureTrackListInDataBase(dataBase: DataBase, tracklistId: String, callback: (Boolean) -> Unit) {
    val trackListEntity = dataBase.trackListDao().get(tracklistId)
    if (trackListEntity != null) {
        callback(true)
        return
    }

    val trackList = TrackListEntity(tracklistId, "", "")
    val numberOfInsertedRow = dataBase.trackListDao().upsert(trackList)
    // Success depends on the row number that upsert returned.
    callback(numberOfInsertedRow.isValidRowNumberFromRoom())
}
