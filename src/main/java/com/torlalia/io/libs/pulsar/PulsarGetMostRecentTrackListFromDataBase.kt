/*
 * Reads the newest track list, attaches its audio converted with the given type, and posts it to
 * the callback on the main thread.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.pulsar.models.TrackList
import com.torlalia.io.libs.pulsar.models.toAudio
import com.torlalia.io.libs.storage.db.DataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getMostRecentTrackListFromDataBase(
    dataBase: DataBase,
    type: Int,
    callback: (TrackList?) -> Unit,
) {
    val trackList = dataBase.trackListDao().getMostRecent()?.let { TrackList(it) }
        ?: run {
            withContext(Dispatchers.Main) {
                callback(null)
            }
            // Returns right after reporting null, so no audio lookup runs and the callback fires
            // only once.
            return
        }

    val audioList = dataBase.audioDao().getAllFromAnTrackList(trackList.id)?.map {
        it.toAudio(type)
    } ?: emptyList()

    trackList.audioList = audioList

    withContext(Dispatchers.Main) {
        callback(trackList)
    }
}
