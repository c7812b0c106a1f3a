/*
 * Creates a CheckNewsQuestionFlowViewModel whose interactor is built from
 * FirebaseRC.checkNewsConfig and the question API, whatever class is requested. The unchecked cast
 * assumes that callers ask for that view model class.
 */
package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.CheckNewsQuestionInteractor
import com.dranelor.liberation.retrofit.CheckNewsQuestionApi
import com.dranelor.liberation.viewmodels.CheckNewsQuestionFlowViewModel

class CheckNewsQuestionFlowViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val interactor = CheckNewsQuestionInteractor(FirebaseRC.checkNewsConfig, CheckNewsQuestionApi)
        @Suppress("UNCHECKED_CAST")
        return CheckNewsQuestionFlowViewModel(interactor) as T
    }
}
