/*
 * Reads, writes and clears the home cache. getHomeCache returns the first row SQLite yields, or
 * null when the table is empty. Saving overwrites a row with the same key.
 */
package com.dranelor.liberation.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dranelor.liberation.database.entity.HomeCacheEntity

// todo Rename
@Dao
interface HomeCacheDao {

    @Query("SELECT * FROM HomeCacheEntity LIMIT 1")
    suspend fun getHomeCache(): HomeCacheEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveHomeCache(cache : HomeCacheEntity)

    @Query("DELETE FROM HomeCacheEntity")
    suspend fun clearHomeCache()
}
