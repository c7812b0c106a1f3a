/*
 * The contract for the block store: init hands over the DAO, then blocks are inserted in batches,
 * paged all together or by rubric, counted and cleared.
 */
package com.dranelor.liberation.datasources

import androidx.paging.PagingSource
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.database.dao.BlocksDao
import com.dranelor.liberation.database.entity.BlockEntity

interface BlockLocalDataSourceInterface {
    fun init(blockDao: BlocksDao)

    suspend fun insertMultipleBlocks(list: List<BlockEntity>)

    fun getBlocks(): PagingSource<Int, BlockEntity>

    fun getBlocksByRubric(rubric: Rubric): PagingSource<Int, BlockEntity>

    suspend fun clearRepos()

    suspend fun count(): Int
}
