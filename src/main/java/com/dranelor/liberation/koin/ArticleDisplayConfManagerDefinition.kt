/*
 * Koin definition that creates nothing: it returns the ArticleDisplayConfManager object, so every
 * resolution, in any scope, yields the same instance.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.managers.ArticleDisplayConfManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ArticleDisplayConfManagerDefinition : Function2<Scope, ParametersHolder, ArticleDisplayConfManager> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ArticleDisplayConfManager {
        return ArticleDisplayConfManager
    }

}
