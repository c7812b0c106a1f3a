/*
 * Koin definition that creates a LiveViewModel fed by whatever implementation the container binds
 * to RubricInteractorInterface, so the view model depends only on that interface.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.viewmodels.LiveViewModel
import com.dranelor.liberation.interactors.RubricInteractorInterface

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LiveViewModelDefinition : Function2<Scope, ParametersHolder, LiveViewModel> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LiveViewModel {
        return LiveViewModel(scope.get<RubricInteractorInterface>())
    }

}
