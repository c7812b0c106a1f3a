/*
 * Returns the hosting activity; requireActivity throws if the fragment is not attached at call
 * time.
 */
package com.dranelor.liberation.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class SharedActivityProvider(private val fragment: Fragment):() -> FragmentActivity{
    override fun invoke(): FragmentActivity {
        return fragment.requireActivity()
    }

}
