/*
 * Shares one app-wide LiveData of integer error values with its observers.
 */
package com.dranelor.liberation.managers

import androidx.lifecycle.MutableLiveData

object ErrorManager {

    val recentError: MutableLiveData<Int> = MutableLiveData()
}
