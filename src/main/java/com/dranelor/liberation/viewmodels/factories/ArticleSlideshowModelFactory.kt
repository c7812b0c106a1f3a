/*
 * Builds an ArticleSlideshowViewModel whatever modelClass is requested. It wires the model to a
 * new single-thread executor, a FavoritesInteractor over ArticleLocalDataSource, and the resource
 * provider given to the factory, then casts the result to T without a check.
 */
package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.interactors.FavoritesInteractor
import com.dranelor.liberation.viewmodels.ArticleSlideshowViewModel

import java.util.concurrent.Executors

@Suppress("UNCHECKED_CAST")
class ArticleSlideshowModelFactory(private val resourceProvider: ResourceProvider): ViewModelProvider.NewInstanceFactory()
{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val executor = Executors.newSingleThreadExecutor()
        val fii = FavoritesInteractor(ArticleLocalDataSource)

        return ArticleSlideshowViewModel(executor, fii, resourceProvider) as T
    }
}
