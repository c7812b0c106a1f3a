/*
 * Returns the hosting activity's ViewModelStore, so models resolved against it live as long as
 * that activity.
 */
package com.dranelor.liberation.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment : Fragment ):() -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
