/*
 * Writes, looks up and clears the RemoteKeys paging rows. Each insert replaces a row with the same
 * primary key.
 */
package com.dranelor.liberation.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dranelor.liberation.database.entity.RemoteKeys

@Dao
interface RemoteKeysDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(remoteKey: List<RemoteKeys>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertKey(remoteKey: RemoteKeys)

    /**
     * Matches on the partner_id column and returns null when no row has that value.
     */
    @Query("SELECT * FROM RemoteKeys WHERE partner_id = :repoId")
    suspend fun remoteKeysRepoId(repoId: Int): RemoteKeys?

    @Query("SELECT * FROM RemoteKeys")
    suspend fun getKeys() : List<RemoteKeys>

    @Query("DELETE FROM RemoteKeys")
    suspend fun clearRemoteKeys()
}
