/*
 * Room entity for one Audio row, keyed by id, whose local path fields point to downloaded media
 * files; updateLocalPathsIfNeeded drops paths to missing files and saves the row through AudioDao.
 */
package com.torlalia.io.libs.storage.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torlalia.io.libs.storage.db.DataBase
import com.torlalia.io.libs.storage.internal.fileExist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Audio row stored in the Audio table.
 */
@Entity(tableName = "Audio")
data class AudioEntity constructor (
    @PrimaryKey val id: String,
    var title: String,
    var subtitle: String? = "",
    var description: String? = "",
    var category: String? = "",
    var author: String? = "",
    var date: String? = "",
    var durationInSec: String? = "",
    var sourceUrl : String,
    var localPath : String? = "",
    var positionInTrackList: Int?,
    var coverUrl: String? = "",
    var coverPath : String? = "",
    var thumbnailUrl : String? = "",
    var thumbnailPath: String? = "",
    var tracklistId: String? = null
) {

    /**
     * Clears local paths whose files no longer exist and saves the entity when any path was cleared.
     */
    internal fun updateLocalPathsIfNeeded(coroutineScope: CoroutineScope, dataBase: DataBase) {
        // A single flag covers all three checks, so at most one update is launched even when
        // several files are gone.
        var shouldUpdatePaths = false
        // Each check changes this instance in place before the write, so the saved row matches the
        // caller's object.
        if (!fileExist(localPath)) {
            localPath = null
            shouldUpdatePaths = true
        }

        if (!fileExist(coverPath)) {
            coverPath = null
            shouldUpdatePaths = true
        }

        if (!fileExist(thumbnailPath)) {
            thumbnailPath = null
            shouldUpdatePaths = true
        }

        if (shouldUpdatePaths) {
            // launch returns at once; the update runs later and matches the row by primary key id,
            // returning 0 if that row was deleted meanwhile.
            coroutineScope.launch { dataBase.audioDao().update(this@AudioEntity) }
        }
    }

}
