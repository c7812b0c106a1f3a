/*
 * Koin definition that creates a HomeActivityViewModel with no dependencies, building a new
 * instance on each invocation and ignoring any passed parameters.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.viewmodels.HomeActivityViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeActivityViewModelDefinition : Function2<Scope, ParametersHolder, HomeActivityViewModel> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HomeActivityViewModel {
        return HomeActivityViewModel()
    }

}
