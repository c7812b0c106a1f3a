/*
 * Builds an ArticleViewModel for any requested class, wiring in a favorites interactor over the
 * local article store and the shared analytics manager.
 */
package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.common.ATManagerInterface
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.interactors.FavoritesInteractor
import com.dranelor.liberation.viewmodels.ArticleViewModel
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ArticleViewModelFactory(private val resourceProvider: ResourceProviderInterface) :
        ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Each create call makes a fresh single-thread executor that only this view model
        // receives.
        val e : Executor = Executors.newSingleThreadExecutor()
        val fii = FavoritesInteractor(ArticleLocalDataSource)
        val atmi : ATManagerInterface = ATManager
        // modelClass is not checked, so T must be ArticleViewModel or the caller's cast fails.
        @Suppress("UNCHECKED_CAST")
        return ArticleViewModel(e, fii, resourceProvider, atmi) as T
    }
}
