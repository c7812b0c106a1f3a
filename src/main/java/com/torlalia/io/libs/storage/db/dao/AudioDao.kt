/*
 * Room data access object for the Audio table: it reads rows as a live Flow, by id, by track list
 * through the Audio_TrackList link table, or only those with a non-null localPath, and it deletes
 * rows. Insert, update, delete and upsert come from BaseDao.
 */
package com.torlalia.io.libs.storage.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.torlalia.io.libs.storage.db.entities.AudioEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data access object that manage fetching Audio object in a Database
 */
@Dao
abstract class AudioDao :BaseDao<AudioEntity> {

    /**
     * Room re-emits the whole list each time the Audio table changes.
     */
    @Query("SELECT * FROM Audio")
     abstract fun getFlowableAudioEntityList() : Flow<List<AudioEntity>>

    /**
     * Membership comes from Audio_TrackList, but the order uses positionInTrackList from the Audio
     * row itself.
     */
    @Query("select * FROM Audio  WHERE id IN (SELECT audioId FROM Audio_TrackList WHERE trackListId = :tracklistId) ORDER BY positionInTrackList")
    abstract suspend fun getAllFromAnTrackList(tracklistId: String) : List<AudioEntity>?

    @Query("select * FROM Audio Where id = :id")
    abstract suspend fun get(id: String) : AudioEntity?

    @Query("SELECT * FROM Audio")
    abstract suspend fun getAll() : List<AudioEntity>?

    @Query("SELECT * FROM Audio WHERE localPath IS NOT NULL AND id IN (SELECT audioId FROM Audio_TrackList WHERE trackListId = :tracklistId)")
    abstract suspend fun getAllAudioWithLocalPath(tracklistId: String): List<AudioEntity>?

    @Query("SELECT * FROM Audio WHERE localPath IS NOT NULL")
    abstract suspend fun getAllAudioWithLocalPath(): List<AudioEntity>?

    @Query("DELETE FROM Audio")
    abstract suspend fun clearTable(): Int

    /**
     * Returns the number of deleted rows, which is 0 when no audio has that id.
     */
    @Query("DELETE FROM Audio where id = :audioId")
    abstract suspend fun deleteAudio(audioId : String): Int
}
