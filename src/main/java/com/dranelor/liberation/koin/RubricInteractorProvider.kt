/*
 * Creates a new RubricInteractor each time Koin invokes it. The rubricApi dependency is looked up
 * in the scope by the constructor's parameter type, and the ParametersHolder argument is ignored.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.interactors.RubricInteractor
import com.dranelor.liberation.interactors.RubricInteractorInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Builds a RubricInteractor for Koin, wiring in the RubricApi dependency
internal object RubricInteractorProvider : (Scope, ParametersHolder) -> RubricInteractorInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RubricInteractorInterface {
        return RubricInteractor(
            rubricApi = scope.get()
        )
    }
}
