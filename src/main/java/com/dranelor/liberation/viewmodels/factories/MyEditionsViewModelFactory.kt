package com.dranelor.liberation.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelor.liberation.viewmodels.MyEditionsViewModel

class MyEditionsViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    /**
     * Ignores modelClass; the editions list comes from the local database, so no argument is needed.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return MyEditionsViewModel() as T
    }
}
