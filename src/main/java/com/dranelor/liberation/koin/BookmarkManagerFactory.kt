package com.dranelor.liberation.koin

import com.dranelor.liberation.managers.BookmarkManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Builds a BookmarkManager for Koin, wiring in the local and remote article data sources
internal object BookmarkManagerFactory : (Scope, ParametersHolder) -> BookmarkManager {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BookmarkManager {
        // Each dependency is resolved by its parameter type; named arguments keep the two sources
        // from being swapped.
        return BookmarkManager(
            localDataSourceInterface = scope.get(),
            remoteDataSourceInterfaceImpl = scope.get()
        )
    }
}
