/*
 * Resolves the ArticleActivityViewModel through Koin in the store of the owner returned by
 * owner(), so fragments whose owner is the same activity get one shared instance.
 */
package com.dranelor.liberation.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class SharedArticleActivityViewModelProvider(private val fragment: Fragment,
                                             private  val qualifier: Qualifier?,
                                             private val owner : () -> ViewModelStoreOwner ,
                                             private val  extrasProducer : (() -> CreationExtras)?,
                                             private val  parameters: ParametersDefinition?): () -> ArticleActivityViewModel {
    override fun invoke(): ArticleActivityViewModel {
        // owner() is read on every invoke; extras fall back to the fragment's defaults when no
        // producer was given, and lookup uses the fragment's Koin scope.
        return resolveViewModel(
            ArticleActivityViewModel::class,
            owner().viewModelStore,
            extras =  extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters,
        )
    }

}
