/*
 * A thin layer over the local article data source for favorites. It clears favorites, pages them
 * through a filter, and tracks which articles have been read, with each call delegating directly.
 */
package com.dranelor.liberation.interactors

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.dranelor.liberation.datasources.ArticleLocalDataSourceInterface
import com.dranelor.liberation.models.view.Block

class FavoritesInteractor constructor(
    private val localDataSourceInterface: ArticleLocalDataSourceInterface
) : FavoritesInteractorInterface {

    override fun clearAllFavorites() = localDataSourceInterface.deleteAllFavorites()

    override fun updateArticleAsRead(articleIds: Pair<String, String>) {
        localDataSourceInterface.updateAnArticleHasBeenRead(articleIds)
    }

    /**
     * Paged favorites are observed as LiveData and follow the given filter.
     */
    override fun getFavorites(filterState: FilterState): LiveData<PagingData<Block>> =
        localDataSourceInterface.getFavorites(filterState)

    override fun getHasBeeReadArticlesIds(): LiveData<List<String>> =
        localDataSourceInterface.getHasBeenReadArticlesIds()
}
