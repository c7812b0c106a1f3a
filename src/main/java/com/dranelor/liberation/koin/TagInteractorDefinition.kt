/*
 * Koin definition that creates a TagInteractor around the TagApiInterface resolved from the scope,
 * registering it under the concrete TagInteractor type rather than an interface.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.interactors.TagInteractor
import com.dranelor.liberation.retrofit.api.TagApiInterface

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TagInteractorDefinition : Function2<Scope, ParametersHolder, TagInteractor> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): TagInteractor {
        return TagInteractor(scope.get<TagApiInterface>())
    }

}
