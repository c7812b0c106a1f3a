package com.dranelor.liberation.koin

import com.dranelor.liberation.database.LibeDB
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Builds the singleton LibeDB database instance, initialized with the Application context
internal object LibeDBProvider : (Scope, ParametersHolder) -> LibeDB {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LibeDB {
        // The Application context lets the database outlive any screen; Koin must be started with
        // one.
        return LibeDB.getInstance(scope.androidApplication())
    }
}
