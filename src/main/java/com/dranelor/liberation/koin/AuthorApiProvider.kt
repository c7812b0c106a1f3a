/*
 * Exposes AuthorApi to Koin as AuthorApiInterface, so consumers depend only on the interface. Both
 * arguments are ignored and no instance is created.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.retrofit.api.AuthorApi
import com.dranelor.liberation.retrofit.api.AuthorApiInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Returns the singleton AuthorApi instance for Koin
internal object AuthorApiProvider : (Scope, ParametersHolder) -> AuthorApiInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthorApiInterface {
        return AuthorApi
    }
}
