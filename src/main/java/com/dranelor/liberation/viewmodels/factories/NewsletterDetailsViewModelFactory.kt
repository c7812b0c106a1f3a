package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelor.liberation.interactors.NewsletterDetailsInteractor
import com.dranelor.liberation.retrofit.NewsletterDetailsApi
import com.dranelor.liberation.viewmodels.NewsletterDetailsViewModel

class NewsletterDetailsViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    /**
     * Ignores modelClass and builds a new interactor over NewsletterDetailsApi on each call.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return NewsletterDetailsViewModel(NewsletterDetailsInteractor(NewsletterDetailsApi)) as T
    }
}
