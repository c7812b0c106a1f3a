/*
 * Maps BlockLocalDataSourceInterface to the existing BlockLocalDataSource for Koin. Scope and
 * parameters go unused, so every lookup returns one shared reference and nothing is built.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.datasources.BlockLocalDataSource
import com.dranelor.liberation.datasources.BlockLocalDataSourceInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Returns the singleton BlockLocalDataSource instance for Koin
internal object BlockLocalDataSourceProvider : (Scope, ParametersHolder) -> BlockLocalDataSourceInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BlockLocalDataSourceInterface {
        return BlockLocalDataSource
    }
}
