/*
 * Koin definition that creates a RubricViewModel from a scope-resolved dependency and a tablet
 * flag computed from the Android Application held by Koin.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.common.tools.android.isTablet
import com.dranelor.liberation.viewmodels.RubricViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RubricViewModelDefinition : Function2<Scope, ParametersHolder, RubricViewModel> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RubricViewModel {
        // Tablet detection runs once, at creation, so the view model keeps the flag it was given
        // even if the device configuration later changes.
        return RubricViewModel(scope.get(), isTablet(scope.androidApplication()))
    }

}
