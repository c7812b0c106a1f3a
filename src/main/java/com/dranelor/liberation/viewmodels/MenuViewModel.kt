/*
 * Tells the menu screen whether search is activated, asking the injected SearchConfig.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.ViewModel
import com.dranelor.liberation.firebase.features.SearchConfig

class MenuViewModel(private val searchConfig: SearchConfig) : ViewModel() {
    fun isSearchEnabled() = searchConfig.isSearchActivated()
}
