/*
 * Koin definition that creates a MyEditionsViewModel with no dependencies, building a new instance
 * on each invocation and ignoring any passed parameters.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.viewmodels.MyEditionsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MyEditionsViewModelDefinition : Function2<Scope, ParametersHolder, MyEditionsViewModel> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MyEditionsViewModel {
        return MyEditionsViewModel()
    }

}
