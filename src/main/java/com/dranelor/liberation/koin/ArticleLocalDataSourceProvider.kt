/*
 * Lets Koin resolve ArticleLocalDataSourceInterface by returning the existing
 * ArticleLocalDataSource. The scope and parameters are never read, so each resolution yields that
 * same reference rather than a new instance.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.datasources.ArticleLocalDataSourceInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Returns the singleton ArticleLocalDataSource instance for Koin
internal object ArticleLocalDataSourceProvider : (Scope, ParametersHolder) -> ArticleLocalDataSourceInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArticleLocalDataSourceInterface {
        return ArticleLocalDataSource
    }
}
