/*
 * Lazily resolves the fragment's ArticleViewModel through Koin, in the store of whichever owner
 * the producer returns at call time, using the fragment's Koin scope and passing the qualifier and
 * parameters through unchanged.
 */
package com.dranelor.liberation.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.dranelor.liberation.viewmodels.ArticleViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class ArticleViewModelProvider(private val fragment: Fragment,
                               private  val qualifier: Qualifier?,
                               private val ownerProducer : () -> ViewModelStoreOwner,
                               private val  extrasProducer : (() -> CreationExtras)?,
                               private val  parameters: ParametersDefinition?): () -> ArticleViewModel {
    override fun invoke(): ArticleViewModel {
        // ownerProducer is called on every invoke, so its owner must exist then; extras fall back
        // to the fragment's own defaults, not the owner's, when no producer was given.
        return resolveViewModel(
            ArticleViewModel::class,
            ownerProducer().viewModelStore,
            extras =  extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters,
        )
    }

}
