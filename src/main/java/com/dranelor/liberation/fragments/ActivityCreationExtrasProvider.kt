/*
 * Supplies view model creation extras, preferring the caller's producer and using the hosting
 * activity's defaults only when no producer was given.
 */
package com.dranelor.liberation.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider (private val  extrasProducer : (() -> CreationExtras)?,private val fragment: Fragment):() -> CreationExtras{
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }

}
