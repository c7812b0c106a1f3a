/*
 * Builds a RegisterViewModel from fixed dependencies, whatever modelClass is requested.
 */
package com.lanriria.profile.viewmodels

import android.content.Context
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanriria.profile.interactors.ApiSubscription
import com.lanriria.profile.interactors.RegisterInteractor
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import java.util.regex.Pattern

class RegisterViewModelFactory(val context: Context) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // ResourceProvider gets the application context rather than the given context, so it does
        // not hold the caller's context.
        val resourceProvider = ResourceProvider(context.applicationContext)
        // Android's built-in email address pattern is passed in as the email check.
        val emailWordingProvider: Pattern = Patterns.EMAIL_ADDRESS
        val accountConfig = FirebaseRC.accountConfig
        val subscriptionInteractor = RegisterInteractor(ApiSubscription())
        // PrefDataSource is passed as a single shared instance, so every view model built here
        // uses the same storage.
        val localStorage: LocalStorage = PrefDataSource
        return RegisterViewModel(resourceProvider, emailWordingProvider, accountConfig, subscriptionInteractor, localStorage) as T
    }
}
