/*
 * Gives Koin the existing TagApi typed as TagApiInterface. Both arguments are ignored, so every
 * resolution returns that same reference.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.retrofit.api.TagApi
import com.dranelor.liberation.retrofit.api.TagApiInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Returns the singleton TagApi instance for Koin
internal object TagApiProvider : (Scope, ParametersHolder) -> TagApiInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TagApiInterface {
        return TagApi
    }
}
