package com.dranelor.liberation.koin

import android.content.Context
import com.atinternet.tracker.ATInternet
import com.dranelor.liberation.MyApp
import com.dranelor.liberation.common.BaseProfileManager
import com.dranelor.liberation.common.managers.ConsentManagerInterface
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.managers.ConsentManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import androidx.recyclerview.widget.RecyclerView
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * With createdAtStart false, each single is built only on first request.
 */
val appModule = module(createdAtStart = false) {
    single { androidApplication() as MyApp }
}

val viewModelModule = module(createdAtStart = false) {
}

val widgetModelModule = module(createdAtStart = false) {
}

val networkModule = module(createdAtStart = false) {
    // The cast registers the object under the interface type, so consumers must ask for
    // NetworkClientInterface, not the concrete type.
    single { RetrofitServiceWithCache as NetworkClientInterface }
}

val localStorageModule = module(createdAtStart = false) {
    single { PrefDataSource as LocalStorage }
    // Renaming this file points to a different preferences store, so existing saved values would
    // not be read.
    single { androidApplication().getSharedPreferences("libepreferences2019", Context.MODE_PRIVATE) }
}

val managerModule = module(createdAtStart = false) {
    single { ConsentManager() as ConsentManagerInterface }
    single { ATInternet.getInstance().defaultTracker }
    single { ProfileManager as BaseProfileManager }
}

val profileModule = module(createdAtStart = false) {
}

val fragmentModule = module(createdAtStart = false) {
    // A factory builds a new pool for every injection, so each consumer gets its own pool rather
    // than a shared one.
    factory { RecyclerView.RecycledViewPool() }
}
