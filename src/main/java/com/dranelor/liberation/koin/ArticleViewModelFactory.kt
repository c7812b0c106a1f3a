/*
 * Builds an ArticleViewModel for Koin by resolving each constructor dependency from the scope by
 * its declared type; the ParametersHolder argument goes unused.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.viewmodels.ArticleViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition building an [ArticleViewModel] from the dependencies found in the scope.
 */
object ArticleViewModelFactory : Function2<Scope, ParametersHolder, ArticleViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): ArticleViewModel {
        // Each scope.get() infers its type from the named parameter, so every one of these types
        // must be registered or Koin throws at resolution.
        return ArticleViewModel(
            articleInteractor = scope.get(),
            tagInteractor = scope.get(),
            rubricInteractor = scope.get(),
            authorInteractor = scope.get(),
            updateAsReadExecutor = scope.get(),
            favoritesInteractor = scope.get(),
            resourceProvider = scope.get(),
            pullToCloseHelper = scope.get()
        )
    }

}
