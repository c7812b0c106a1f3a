package com.dranelor.liberation.koin

import com.dranelor.liberation.database.LibeDB
import com.dranelor.liberation.database.dao.HomeCacheDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Retrieves the HomeCacheDao from the LibeDB database for Koin injection
internal object HomeCacheDaoProvider : (Scope, ParametersHolder) -> HomeCacheDao {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HomeCacheDao {
        // The type argument is needed because get() is chained; the DAO shares LibeDB's lifetime.
        return scope.get<LibeDB>().homeCacheDao()
    }
}
