/*
 * Creates a HomeViewModel from the tablet flag, a rubric interactor, a news-feed interactor, the
 * preferences store and a set of remote configuration objects taken from FirebaseRC.
 */
package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.NewsFeedInteractor
import com.dranelor.liberation.interactors.RubricInteractor
import com.dranelor.liberation.retrofit.NewsFeedApi
import com.dranelor.liberation.retrofit.RubricApi
import com.dranelor.liberation.viewmodels.HomeViewModel

class HomeViewModelFactory(private val isTablet: Boolean) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Arguments are positional, so their order must match the HomeViewModel constructor.
        // newsFeedConfig goes both to the interactor and straight to the view model.
        @Suppress("UNCHECKED_CAST")
        return  HomeViewModel(
            isTablet,
            RubricInteractor(RubricApi),
            NewsFeedInteractor(NewsFeedApi, FirebaseRC.newsFeedConfig),
            PrefDataSource,
            FirebaseRC.newsFeedConfig,
            FirebaseRC.firebaseApiConfig,
            FirebaseRC.wordOfTheDayConfig,
            FirebaseRC.newsFolderConfig,
            FirebaseRC.outbrainConfig,
            FirebaseRC.infeedSmartPaveListConfig,
            FirebaseRC.pdfConfig,
            FirebaseRC.rubricListConfig
        ) as T
    }
}
