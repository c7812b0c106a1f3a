package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelor.liberation.interactors.SearchInteractor
import com.dranelor.liberation.retrofit.SearchApi
import com.dranelor.liberation.viewmodels.SearchViewModel

class SearchViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    /**
     * Ignores modelClass and builds a new interactor over SearchApi on each call.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SearchViewModel(SearchInteractor(SearchApi)) as T
    }
}
