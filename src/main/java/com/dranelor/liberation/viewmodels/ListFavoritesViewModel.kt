/*
 * Exposes the user's favorites as paged view blocks that reload whenever the UI posts a new
 * filter. It also clears all favorites through the interactor on the inherited executor.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.dranelor.liberation.interactors.FavoritesInteractorInterface
import com.dranelor.liberation.interactors.FilterState
import com.dranelor.liberation.models.view.Block

class ListFavoritesViewModel(
    favoritesInteractor: FavoritesInteractorInterface
) : ArticleListViewModel(favoritesInteractor) {

    private val filterState = MutableLiveData<FilterState>()

    // Reloads the favorites each time a new filter is posted
    private val favoriteBlocks: LiveData<PagingData<Block>> = filterState.switchMap {

        // cachedIn keeps loaded pages in viewModelScope, so re-observers get them without
        // reloading.
        favoritesInteractor.getFavorites(it!!).cachedIn(viewModelScope)

    }

    /**
     * Emits nothing until filterModel has been called once.
     */
    val favorites: LiveData<PagingData<Block>>
        get() = favoriteBlocks

    fun filterModel(filterState: FilterState) {
        // If several filters are posted before the main thread runs, only the last reaches
        // switchMap.
        this.filterState.postValue(filterState)
    }

    fun clearAllFavorites() {
        updateAsReadExecutor.execute { favoritesInteractor.clearAllFavorites() }
    }

}
