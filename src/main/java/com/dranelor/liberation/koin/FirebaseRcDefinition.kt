/*
 * Koin definition that binds FirebaseRCInterface to the FirebaseRC object, so injecting the
 * interface yields one shared instance.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.FirebaseRCInterface

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The fully qualified Scope names the same type as the imported one.
 */
internal object FirebaseRcDefinition : Function2<org.koin.core.scope.Scope, ParametersHolder, FirebaseRCInterface> {

    override fun invoke(scope: Scope, it: ParametersHolder): FirebaseRCInterface {
        // Hands back the FirebaseRC object itself.
        return FirebaseRC
    }

}
