/*
 * Builds LogInViewModel by hand with concrete collaborators. These are a resource provider on the
 * application context, the platform email pattern, a log-in interactor, a profile manager wired to
 * a Play Store status sync, and PrefDataSource as local storage.
 */
package com.lanriria.profile.viewmodels

import android.content.Context
import android.util.Patterns

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.lanriria.profile.interactors.FetchProfileApi
import com.lanriria.profile.interactors.FetchProfileInteractor
import com.lanriria.profile.interactors.LogInApi
import com.lanriria.profile.interactors.LogInInteractor
import com.lanriria.profile.manager.FetchProfileManager
import com.lanriria.profile.manager.PlayStoreDataSource
import com.lanriria.profile.manager.SyncInAppPlaystoreStatus
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.SubscribeInteractor

class LogInViewModelFactory(val context: Context) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is ignored and a LogInViewModel is always returned; the unchecked cast means a
     * request for any other class fails only where the caller uses the result. PlayStoreDataSource
     * gets the context as passed, not the application context.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            LogInViewModel(
                    ResourceProvider(context.applicationContext),
                    Patterns.EMAIL_ADDRESS,
                    LogInInteractor(LogInApi()),
                    FetchProfileManager(FetchProfileInteractor(FetchProfileApi()), SyncInAppPlaystoreStatus(FirebaseRC.inAppConfig, PlayStoreDataSource(context), SubscribeInteractor())),
                    PrefDataSource) as T
}
