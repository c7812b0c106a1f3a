/*
 * Room data access object that reads and deletes TrackList rows and inherits its writes from
 * BaseDao; unlike AudioDao, these methods are blocking, not suspend.
 */
package com.torlalia.io.libs.storage.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.torlalia.io.libs.storage.db.entities.TrackListEntity

/**
 * Data access object that manage fetching TrackList object in a Database
 */
@Dao
abstract class TrackListDao  : BaseDao<TrackListEntity> {

    /**
     * Returns null when no row has this id.
     */
    @Query("Select * FROM TrackList WHERE id = :id")
    abstract fun get(id : String) : TrackListEntity?

    @Query("Select * FROM TrackList ")
    abstract fun getAll(): List<TrackListEntity>?

    @Query("SELECT * FROM TrackList ORDER BY created LIMIT 1")
    abstract fun getMostRecent() : TrackListEntity?

    @Query("DELETE FROM TrackList WHERE id = :id")
    abstract fun removeTrackList(id: String): Int

    /**
     * Returns the number of rows removed, which is 0 for an empty table.
     */
    @Query("DELETE FROM TrackList")
    abstract fun removeAllTrackList(): Int

}
