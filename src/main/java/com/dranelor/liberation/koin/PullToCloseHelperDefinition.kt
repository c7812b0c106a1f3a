/*
 * Koin definition that binds PullToCloseInterface to a fresh PullToCloseHelper on each resolution,
 * so callers can depend on the interface alone.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.tools.PullToCloseHelper
import com.dranelor.liberation.tools.PullToCloseInterface

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PullToCloseHelperDefinition : Function2<Scope, ParametersHolder, PullToCloseInterface> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PullToCloseInterface {
        return PullToCloseHelper()
    }

}
