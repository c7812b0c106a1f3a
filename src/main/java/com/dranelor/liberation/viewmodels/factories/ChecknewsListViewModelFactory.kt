/*
 * Builds a ChecknewsListViewModel from a rubric interactor over the rubric API, the remote
 * rubric-list config, the SmartAds manager and the tablet flag given at construction.
 */
package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.RubricInteractor
import com.dranelor.liberation.retrofit.RubricApi
import com.dranelor.liberation.sdk.smartads.SmartAdsManager
import com.dranelor.liberation.viewmodels.ChecknewsListViewModel

class ChecknewsListViewModelFactory(val isTablet: Boolean): ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is not consulted, so only requests for ChecknewsListViewModel get a usable
        // result.
        @Suppress("UNCHECKED_CAST")
        return ChecknewsListViewModel(
            RubricInteractor(RubricApi),
            FirebaseRC.rubricListConfig,
            SmartAdsManager,
            isTablet) as T
    }
}
