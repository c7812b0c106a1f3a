/*
 * Builds the Koin dependency graph for the app as seven modules, which must be loaded into one
 * Koin container before anything asks for these types. Every module passes createdAtStart = false,
 * so nothing here is built at startup; each definition runs the first time something requests its
 * type. Definitions fetch their own dependencies with get(), which Koin resolves by type at that
 * moment, so declaration order inside or across modules does not matter. A single hands the same
 * instance to every caller, while a factory builds a new one on each request.
 */
package com.dranelor.liberation.koin

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.atinternet.tracker.ATInternet
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.dranelor.liberation.MyApp
import com.dranelor.liberation.common.BaseProfileManager
import com.dranelor.liberation.common.managers.ConsentManagerInterface
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.decoders.UserDataDecoder
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.ProfileInteractor
import com.dranelor.liberation.interactors.ProfileInteractorInterface
import com.dranelor.liberation.interactors.SubscribeInteractor
import com.dranelor.liberation.managers.ConsentManager
import com.dranelor.liberation.managers.PlayStoreDataSource
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.SyncAppPlaystoreStatusInterface
import com.dranelor.liberation.managers.SyncInAppPlaystoreStatus
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import com.dranelor.liberation.viewmodels.ProfileViewModel
import com.dranelor.liberation.common.ATManagerInterface
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.database.LibeDB
import com.dranelor.liberation.database.dao.HomeCacheDao
import com.dranelor.liberation.datasources.ArticleLocalDataSourceInterface
import com.dranelor.liberation.datasources.ArticleRemoteDataSource
import com.dranelor.liberation.datasources.ArticleRemoteDataSourceInterface
import com.dranelor.liberation.datasources.BlockLocalDataSourceInterface
import com.dranelor.liberation.datasources.RemoteKeyLocalDataSourceInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.features.SearchConfig
import com.dranelor.liberation.interactors.ArticleInteractorInterface
import com.dranelor.liberation.interactors.AuthorInteractorInterface
import com.dranelor.liberation.interactors.FavoritesInteractor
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

import com.dranelor.liberation.logger.MyLogger
import com.dranelor.liberation.logger.MyLoggerInterface
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appModule = module(createdAtStart = false) {
    // The cast registers the binding under MyApp, so injecting MyApp works. If the running
    // Application is not a MyApp, the cast throws ClassCastException the first time MyApp is
    // requested.
    single { androidApplication() as MyApp }
    // The cast makes MyLoggerInterface the registered type, so callers must ask for the interface,
    // not MyLogger.
    single { MyLogger() as MyLoggerInterface }
}

val networkModule = module(createdAtStart = false) {
    // RetrofitServiceWithCache is referenced without a constructor call, so the binding returns
    // that Kotlin object itself under NetworkClientInterface.
    single { RetrofitServiceWithCache as NetworkClientInterface }
}

val localStorageModule = module(createdAtStart = false) {
    // PrefDataSource is likewise a Kotlin object, exposed only through LocalStorage.
    single { PrefDataSource as LocalStorage }
    // Registered under SharedPreferences, so a plain get<SharedPreferences>() anywhere in the
    // graph returns this private file.
    single { androidApplication().getSharedPreferences("libepreferences2019", Context.MODE_PRIVATE) }
}

val managerModule = module(createdAtStart = false) {
    single { ConsentManager() as ConsentManagerInterface }
    // The ATInternet default tracker is fetched once, on first request, and then shared.
    single { ATInternet.getInstance().defaultTracker }
    // ProfileManager is an object, bound to its base type BaseProfileManager.
    single { ProfileManager as BaseProfileManager }
}

/**
 * The sign-in part: the Auth0 account (client id and domain from the com_auth0_* string
 * resources), its credentials store, and what ProfileViewModel is built from.
 */
val profileModule = module(createdAtStart = false) {
    single { Auth0(androidContext()) }
    // get<Auth0>() reuses the single from the line above, so the credentials manager and any other
    // Auth0 user share one account configuration.
    single { SecureCredentialsManager(androidContext(), AuthenticationAPIClient(get<Auth0>()), SharedPreferencesStorage(androidContext())) }
    // Both get() calls are resolved from ProfileInteractor's constructor parameter types. The
    // UserDataDecoder is created inside the definition, so it belongs to this single alone.
    single<ProfileInteractorInterface> { ProfileInteractor(get(), get(), UserDataDecoder()) }
    single<SyncAppPlaystoreStatusInterface> {
        // FirebaseRC.inAppConfig is read when this single is first requested, not at app start.
        // The PlayStoreDataSource and SubscribeInteractor are built fresh for this one instance.
        SyncInAppPlaystoreStatus(FirebaseRC.inAppConfig, PlayStoreDataSource(androidContext()), SubscribeInteractor())
    }
    // One for the app: a login or logout that a fragment, a sheet or ProfileLifecycle starts reports to
    // the observing MainBaseActivity (accountFlowFrom, openScreenResult, LogoutSucceed clearing credentials)
    single<ProfileViewModel> { ProfileViewModel(get(), get()) }
}

val fragmentModule = module(createdAtStart = false) {
    // As a factory, each injection site gets its own pool. Views that should recycle through a
    // common pool must be handed the same instance explicitly.
    factory { RecyclerView.RecycledViewPool() }
}

val viewModelModule = module(createdAtStart = false) {
    factory<ArticleRemoteDataSourceInterface> {
        // Each new data source reads baseApiContentConfig from the FirebaseRCInterface single at
        // the moment it is created. That single is declared further down, which is fine because
        // resolution is lazy.
        ArticleRemoteDataSource(get(), get<FirebaseRCInterface>().baseApiContentConfig)
    }
    // A factory, so every consumer holds a separate BookmarkManager.
    factory<BookmarkManager>(definition = BookmarkManagerFactory)
    single<ArticleInteractorInterface>(definition = ArticleInteractorDefinition)
    // The same TagInteractorDefinition is bound again later under TagInteractorInterface. Koin
    // keeps one instance per definition, so the concrete type and the interface resolve to two
    // distinct objects.
    single<TagInteractor>(definition = TagInteractorDefinition)
    single<ArticleDisplayConfManager>(definition = ArticleDisplayConfManagerDefinition)
    // Activity and screen view models in this module are factories. Koin does not retain them, so
    // each resolution returns a new instance.
    factory<ArticleActivityViewModel>(definition = ArticleActivityViewModelDefinition)
    single<PullToCloseInterface>(definition = PullToCloseHelperDefinition)
    factory<ArticleViewModel>(definition = ArticleViewModelFactory)
    // One Executor is shared by every class that injects Executor.
    single<Executor>(definition = SingleThreadExecutorFactory)
    single<FavoritesInteractorInterface> { FavoritesInteractor(get()) }
    single<TagInteractorInterface>(definition = TagInteractorDefinition)
    single<AuthorInteractorInterface>(definition = AuthorInteractorProvider)
    single<ArticleLocalDataSourceInterface>(definition = ArticleLocalDataSourceProvider)
    single<BlockLocalDataSourceInterface>(definition = BlockLocalDataSourceProvider)
    single<RemoteKeyLocalDataSourceInterface>(definition = RemoteKeyLocalDataSourceProvider)
    single<ResourceProviderInterface>(definition = ResourceProviderFactory)
    single<ATManagerInterface>(definition = ATManagerProvider)
    single<GoogleAdsManagerInterface>(definition = GoogleAdsManagerProvider)
    // LibeDB, its HomeCacheDao and the HomeCacheRepository are chained singles: the database is
    // opened once, on first use of any of the three, and shared afterwards.
    single<LibeDB>(definition = LibeDBProvider)
    single<HomeCacheDao>(definition = HomeCacheDaoProvider)
    single<HomeCacheRepository>(definition = HomeCacheRepositoryProvider)
    factory<HomeViewModel>(definition = HomeViewModelFactory)
    single<RubricInteractorInterface>(definition = RubricInteractorProvider)
    single<RubricApiInterface>(definition = RubricApiProvider)
    single<TagApiInterface>(definition = TagApiProvider)
    single<AuthorApiInterface>(definition = AuthorApiProvider)
    // Shared by every definition above that calls get<FirebaseRCInterface>().
    single<FirebaseRCInterface>(definition = FirebaseRcDefinition)
    factory<RubricViewModel>(definition = RubricViewModelDefinition)
    factory<ListFavoritesViewModel>(definition = ListFavoritesViewModelDefinition)
    factory<HomeActivityViewModel>(definition = HomeActivityViewModelDefinition)
    single<SearchConfig>(definition = SearchConfigDefinition)
    factory<MenuViewModel>(definition = MenuViewModelDefinition)
    factory<LiveViewModel>(definition = LiveViewModelDefinition)
    factory<BillingFlowViewModel>(definition = BillingFlowViewModelDefinition)
    factory<AudioPlayerViewModel>(definition = AudioPlayerViewModelDefinition)
    factory<MyEditionsViewModel>(definition = MyEditionsViewModelDefinition)
    // The last factory in the module; each request yields a new HomeRedirectionViewModel.
    factory<HomeRedirectionViewModel>(definition = HomeRedirectionViewModelDefinition)
}
