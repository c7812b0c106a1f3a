/*
 * Provides a ListFavoritesViewModel, backed by a favorites interactor, whatever class is
 * requested.
 */
package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.interactors.FavoritesInteractor
import com.dranelor.liberation.viewmodels.ListFavoritesViewModel

class ListFavoritesViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new interactor is built on each create call, each over the same
        // ArticleLocalDataSource.
        val fi = FavoritesInteractor(ArticleLocalDataSource)

        @Suppress("UNCHECKED_CAST")
        return ListFavoritesViewModel(fi) as T
    }

}
