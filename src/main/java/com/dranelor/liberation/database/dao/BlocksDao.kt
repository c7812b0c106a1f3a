/*
 * Paged reads, bulk replace-inserts, clearing and counting for the stored home blocks. Room
 * invalidates each returned PagingSource after inserts or clears.
 */
package com.dranelor.liberation.database.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dranelor.liberation.database.entity.BlockEntity

@Dao
interface BlocksDao {
    @Query("SELECT * FROM BlockEntity ORDER BY blockId DESC")
    fun getBlocks(): PagingSource<Int, BlockEntity>

    /**
     * Unlike getBlocks, which puts the highest blockId first, this query has no ORDER BY, so rows
     * come back in SQLite's order.
     */
    @Query("SELECT * FROM BlockEntity WHERE bloc_rubric_slug = :slug")
    fun getBlocksByRubric(slug: String): PagingSource<Int, BlockEntity>

    @Query("DELETE FROM BlockEntity")
    suspend fun clearRepos()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMultipleBlocks(list: List<BlockEntity>)

    @Query("SELECT COUNT(*) FROM BlockEntity")
    suspend fun count(): Int
}
