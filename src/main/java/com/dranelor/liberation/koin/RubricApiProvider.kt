/*
 * Exposes the existing RubricApi to Koin as RubricApiInterface. Scope and parameters are unused,
 * so no instance is constructed here.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.retrofit.RubricApi
import com.dranelor.liberation.retrofit.RubricApiInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Returns the singleton RubricApi instance for Koin
internal object RubricApiProvider : (Scope, ParametersHolder) -> RubricApiInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RubricApiInterface {
        return RubricApi
    }
}
