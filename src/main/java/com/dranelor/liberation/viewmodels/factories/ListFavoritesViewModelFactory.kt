package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.interactors.FavoritesInteractor
import com.dranelor.liberation.viewmodels.ListFavoritesViewModel
import java.util.concurrent.Executors

class ListFavoritesViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Each created view model gets its own new scheduled single-thread executor.
        val e = Executors.newSingleThreadScheduledExecutor()
        val fi = FavoritesInteractor(ArticleLocalDataSource)

        @Suppress("UNCHECKED_CAST")
        return ListFavoritesViewModel(e, fi) as T
    }

}
