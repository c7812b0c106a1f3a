/*
 * Contract for favorites storage: clearing, filtered paging, and read tracking exposed as
 * observable LiveData of ids.
 */
package com.dranelor.liberation.interactors

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.dranelor.liberation.models.view.Block

interface FavoritesInteractorInterface {
    fun clearAllFavorites()

    fun getHasBeeReadArticlesIds(): LiveData<List<String>>

    fun updateArticleAsRead(articleIds: Pair<String, String>)

    fun getFavorites(filterState: FilterState): LiveData<PagingData<Block>>
}
