/*
 * Koin definition that supplies SearchConfig by reading searchConfig from the FirebaseRC object at
 * resolution time instead of constructing one.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.features.SearchConfig

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SearchConfigDefinition : Function2<Scope, ParametersHolder, SearchConfig> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SearchConfig {
        return FirebaseRC.searchConfig
    }

}
