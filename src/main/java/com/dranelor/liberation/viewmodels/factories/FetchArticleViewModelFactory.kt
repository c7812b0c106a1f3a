/*
 * Builds a FetchArticleViewModel whatever modelClass is requested, giving it its own single-thread
 * executor and a FavoritesInteractor over ArticleLocalDataSource. Article fetching goes through an
 * ArticleInteractor that runs on a second, separate single-thread executor and combines a remote
 * source with the same local source.
 */
package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.datasources.ArticleRemoteDataSource
import com.dranelor.liberation.decoders.ArticleDecoder
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.ArticleInteractor
import com.dranelor.liberation.interactors.FavoritesInteractor
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import com.dranelor.liberation.viewmodels.FetchArticleViewModel

import java.util.concurrent.Executors

@Suppress("UNCHECKED_CAST")
class FetchArticleViewModelFactory: ViewModelProvider.NewInstanceFactory()
{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val executor = Executors.newSingleThreadExecutor()
        val fii = FavoritesInteractor(ArticleLocalDataSource)

        val interactExecutor = Executors.newSingleThreadExecutor()
        // The remote source reads through the cached Retrofit service, using the remote-config
        // base content settings and an ArticleDecoder.
        val ardsi = ArticleRemoteDataSource(RetrofitServiceWithCache, FirebaseRC.baseApiContentConfig, ArticleDecoder())
        val aii = ArticleInteractor(interactExecutor, ardsi, ArticleLocalDataSource)

        return FetchArticleViewModel(executor, fii, aii) as T
    }
}
