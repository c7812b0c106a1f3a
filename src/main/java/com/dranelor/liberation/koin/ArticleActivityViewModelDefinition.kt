/*
 * Koin definition that builds an ArticleActivityViewModel from the display-configuration manager
 * and bookmark manager resolved in the calling scope, ignoring the parameters holder.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.managers.ArticleDisplayConfManager
import com.dranelor.liberation.managers.BookmarkManager
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ArticleActivityViewModelDefinition : Function2<Scope, ParametersHolder, ArticleActivityViewModel> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ArticleActivityViewModel {
        // Each scope.get throws if the container has no definition for the requested type.
        return ArticleActivityViewModel(
            scope.get<ArticleDisplayConfManager>(),
            scope.get<BookmarkManager>()
        )
    }

}
