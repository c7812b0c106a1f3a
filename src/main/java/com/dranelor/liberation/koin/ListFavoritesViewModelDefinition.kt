/*
 * Koin definition that creates a ListFavoritesViewModel whose single dependency is resolved from
 * the scope, with its type inferred from the constructor parameter.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.viewmodels.ListFavoritesViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ListFavoritesViewModelDefinition : Function2<Scope, ParametersHolder, ListFavoritesViewModel> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ListFavoritesViewModel {
        return ListFavoritesViewModel(scope.get())
    }

}
