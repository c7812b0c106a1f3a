/*
 * Koin definition that exposes ArticleInteractor under ArticleInteractorInterface, so code
 * resolving the interface receives this implementation, built from an Executor plus two other
 * container-resolved dependencies.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.interactors.ArticleInteractor
import com.dranelor.liberation.interactors.ArticleInteractorInterface

import java.util.concurrent.Executor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ArticleInteractorDefinition : Function2<Scope, ParametersHolder, ArticleInteractorInterface> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ArticleInteractorInterface {
        // The untyped gets take their types from the matching ArticleInteractor constructor
        // parameters.
        return ArticleInteractor(
            scope.get<Executor>(),
            scope.get(),
            scope.get()
        )
    }

}
