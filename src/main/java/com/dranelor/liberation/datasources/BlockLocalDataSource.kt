/*
 * A process-wide singleton that forwards every block call unchanged to the BlocksDao set by init.
 * init must run before any other member, because blockDao is lateinit and reading it earlier
 * throws UninitializedPropertyAccessException.
 */
package com.dranelor.liberation.datasources

import androidx.paging.PagingSource
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.database.dao.BlocksDao
import com.dranelor.liberation.database.entity.BlockEntity

object BlockLocalDataSource: BlockLocalDataSourceInterface {

    lateinit var blockDao: BlocksDao

    override fun init(blockDao: BlocksDao) {
        this.blockDao = blockDao
    }

    override suspend fun insertMultipleBlocks(list: List<BlockEntity>) {
        blockDao.insertMultipleBlocks(list)
    }

    override fun getBlocks(): PagingSource<Int, BlockEntity> =
        blockDao.getBlocks()

    /**
     * The rubric is matched only by its slug.
     */
    override fun getBlocksByRubric(rubric: Rubric): PagingSource<Int, BlockEntity> =
        blockDao.getBlocksByRubric(rubric.slug)

    override suspend fun clearRepos() {
        blockDao.clearRepos()
    }

    override suspend fun count(): Int =
        blockDao.count()
}
