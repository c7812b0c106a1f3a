/*
 * Koin definition that creates a BillingFlowViewModel with no dependencies, building a new
 * instance on each invocation and ignoring any passed parameters.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.viewmodels.BillingFlowViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BillingFlowViewModelDefinition : Function2<Scope, ParametersHolder, BillingFlowViewModel> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): BillingFlowViewModel {
        return BillingFlowViewModel()
    }

}
