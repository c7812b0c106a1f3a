/*
 * Koin definition that creates a HomeRedirectionViewModel with no dependencies, building a new
 * instance on each invocation and ignoring any passed parameters.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.viewmodels.HomeRedirectionViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeRedirectionViewModelDefinition : Function2<Scope, ParametersHolder, HomeRedirectionViewModel> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HomeRedirectionViewModel {
        return HomeRedirectionViewModel()
    }

}
