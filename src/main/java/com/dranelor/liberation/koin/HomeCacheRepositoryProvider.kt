/*
 * Creates a fresh HomeCacheRepository per call. Its dao is taken from the scope by inferred type,
 * so a HomeCacheDao definition must be resolvable first.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.repository.HomeCacheRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Builds a HomeCacheRepository for Koin, injecting the HomeCacheDao
internal object HomeCacheRepositoryProvider : (Scope, ParametersHolder) -> HomeCacheRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HomeCacheRepository {
        return HomeCacheRepository(dao = scope.get())
    }
}
