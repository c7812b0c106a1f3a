/*
 * Holds one mutable catalog-redirect flag, starting false, kept across configuration changes as
 * ViewModel state.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.ViewModel

class HomeRedirectionViewModel : ViewModel() {
    var shouldGoToCatalog = false
}
