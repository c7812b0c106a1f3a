package com.dranelor.liberation.koin

import com.dranelor.liberation.common.ATManagerInterface
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.database.LibeDB
import com.dranelor.liberation.database.dao.HomeCacheDao
import com.dranelor.liberation.datasources.ArticleLocalDataSourceInterface
import com.dranelor.liberation.datasources.ArticleRemoteDataSourceInterface
import com.dranelor.liberation.datasources.BlockLocalDataSourceInterface
import com.dranelor.liberation.datasources.RemoteKeyLocalDataSourceInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.features.SearchConfig
import com.dranelor.liberation.interactors.ArticleInteractorInterface
import com.dranelor.liberation.interactors.AuthorInteractorInterface
import com.dranelor.liberation.interactors.FavoritesInteractorInterface
import com.dranelor.liberation.interactors.RubricInteractorInterface
import com.dranelor.liberation.interactors.TagInteractor
import com.dranelor.liberation.interactors.TagInteractorInterface
import com.dranelor.liberation.managers.ArticleDisplayConfManager
import com.dranelor.liberation.managers.BookmarkManager
import com.dranelor.liberation.repository.HomeCacheRepository
import com.dranelor.liberation.retrofit.RubricApiInterface
import com.dranelor.liberation.retrofit.api.AuthorApiInterface
import com.dranelor.liberation.retrofit.api.TagApiInterface
import com.dranelor.liberation.sdk.googleads.GoogleAdsManagerInterface
import com.dranelor.liberation.tools.PullToCloseInterface
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.viewmodels.BillingFlowViewModel
import com.dranelor.liberation.viewmodels.HomeActivityViewModel
import com.dranelor.liberation.viewmodels.HomeRedirectionViewModel
import com.dranelor.liberation.viewmodels.HomeViewModel
import com.dranelor.liberation.viewmodels.ListFavoritesViewModel
import com.dranelor.liberation.viewmodels.LiveViewModel
import com.dranelor.liberation.viewmodels.MenuViewModel
import com.dranelor.liberation.viewmodels.MyEditionsViewModel
import com.dranelor.liberation.viewmodels.RubricViewModel

import java.util.concurrent.Executor

import org.koin.dsl.module

/**
 * Definitions run lazily on first request, so their order here does not set construction order.
 * Each is keyed by its exact type argument, so asking for a type not listed here fails to resolve.
 */
val viewModelModule = module {
    // factory builds a new instance on every resolution, so any state it holds is not shared
    // between consumers.
    factory<ArticleRemoteDataSourceInterface>(definition = articleRemoteDataSourceInterfaceDefinition)
    factory<BookmarkManager>(definition = bookmarkManagerDefinition)
    // single builds one instance per started Koin context on first request and returns it for
    // every later request.
    single<ArticleInteractorInterface>(definition = articleInteractorInterfaceDefinition)
    // TagInteractor and TagInteractorInterface are two keys with two separate definitions, so each
    // yields its own singleton unless one definition resolves the other.
    single<TagInteractor>(definition = tagInteractorDefinition)
    single<ArticleDisplayConfManager>(definition = articleDisplayConfManagerDefinition)
    // Each resolution returns a fresh ViewModel whose lifetime is that of whatever holds the
    // reference.
    factory<ArticleActivityViewModel>(definition = articleActivityViewModelDefinition)
    single<PullToCloseInterface>(definition = pullToCloseInterfaceDefinition)
    factory<ArticleViewModel>(definition = articleViewModelDefinition)
    // Every consumer that injects Executor receives this same instance.
    single<Executor>(definition = executorDefinition)
    single<FavoritesInteractorInterface>(definition = favoritesInteractorInterfaceDefinition)
    single<TagInteractorInterface>(definition = tagInteractorInterfaceDefinition)
    single<AuthorInteractorInterface>(definition = authorInteractorInterfaceDefinition)
    single<ArticleLocalDataSourceInterface>(definition = articleLocalDataSourceInterfaceDefinition)
    single<BlockLocalDataSourceInterface>(definition = blockLocalDataSourceInterfaceDefinition)
    single<RemoteKeyLocalDataSourceInterface>(definition = remoteKeyLocalDataSourceInterfaceDefinition)
    single<ResourceProviderInterface>(definition = resourceProviderInterfaceDefinition)
    single<ATManagerInterface>(definition = atManagerInterfaceDefinition)
    single<GoogleAdsManagerInterface>(definition = googleAdsManagerInterfaceDefinition)
    // One database instance is created and shared by every consumer of LibeDB in this context.
    single<LibeDB>(definition = libeDBDefinition)
    single<HomeCacheDao>(definition = homeCacheDaoDefinition)
    single<HomeCacheRepository>(definition = homeCacheRepositoryDefinition)
    factory<HomeViewModel>(definition = homeViewModelDefinition)
    single<RubricInteractorInterface>(definition = rubricInteractorInterfaceDefinition)
    single<RubricApiInterface>(definition = rubricApiInterfaceDefinition)
    single<TagApiInterface>(definition = tagApiInterfaceDefinition)
    single<AuthorApiInterface>(definition = authorApiInterfaceDefinition)
    single<FirebaseRCInterface>(definition = firebaseRCInterfaceDefinition)
    factory<RubricViewModel>(definition = rubricViewModelDefinition)
    factory<ListFavoritesViewModel>(definition = listFavoritesViewModelDefinition)
    factory<HomeActivityViewModel>(definition = homeActivityViewModelDefinition)
    single<SearchConfig>(definition = searchConfigDefinition)
    factory<MenuViewModel>(definition = menuViewModelDefinition)
    factory<LiveViewModel>(definition = liveViewModelDefinition)
    factory<BillingFlowViewModel>(definition = billingFlowViewModelDefinition)
    factory<AudioPlayerViewModel>(definition = audioPlayerViewModelDefinition)
    factory<MyEditionsViewModel>(definition = myEditionsViewModelDefinition)
    factory<HomeRedirectionViewModel>(definition = homeRedirectionViewModelDefinition)
}
