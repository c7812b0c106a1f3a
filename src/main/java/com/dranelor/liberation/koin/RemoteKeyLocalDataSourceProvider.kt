/*
 * Supplies RemoteKeyLocalDataSourceInterface from the existing RemoteKeyLocalDataSource. Because
 * this function object matches Koin's definition signature and reads neither argument, each
 * resolution returns the same reference rather than building one.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.datasources.RemoteKeyLocalDataSource
import com.dranelor.liberation.datasources.RemoteKeyLocalDataSourceInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Returns the singleton RemoteKeyLocalDataSource instance for Koin
internal object RemoteKeyLocalDataSourceProvider : (Scope, ParametersHolder) -> RemoteKeyLocalDataSourceInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RemoteKeyLocalDataSourceInterface {
        return RemoteKeyLocalDataSource
    }
}
