/*
 * Koin definition that creates a MenuViewModel from the SearchConfig resolved in the scope, so a
 * definition such as SearchConfigDefinition must be registered for resolution to succeed.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.firebase.features.SearchConfig
import com.dranelor.liberation.viewmodels.MenuViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MenuViewModelDefinition : Function2<Scope, ParametersHolder, MenuViewModel> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MenuViewModel {
        return MenuViewModel(scope.get<SearchConfig>())
    }

}
