/*
 * Supplies the fragment's BillingFlowViewModel on demand by resolving it through Koin each time it
 * is invoked. The owner producer picks the ViewModelStore that keeps the instance, so repeated
 * calls for the same store get the same view model. A given extras producer takes precedence over
 * the fragment's default creation extras. The qualifier, the fragment's Koin scope and the lazy
 * parameters go straight to resolveViewModel.
 */
package com.dranelor.liberation.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.dranelor.liberation.viewmodels.BillingFlowViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves the fragment's BillingFlowViewModel through Koin, falling back to the fragment's default creation extras.
@OptIn(KoinInternalApi::class)
class ArticleBillingViewModelProvider(private val fragment: Fragment,
                                      private val qualifier: Qualifier?,
                                      private val ownerProducer: () -> ViewModelStoreOwner,
                                      private val extrasProducer: (() -> CreationExtras)?,
                                      private val parameters: (() -> ParametersHolder)?) : () -> BillingFlowViewModel {
    override fun invoke(): BillingFlowViewModel {
        return resolveViewModel(
            BillingFlowViewModel::class,
            viewModelStore = ownerProducer().viewModelStore,
            extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
