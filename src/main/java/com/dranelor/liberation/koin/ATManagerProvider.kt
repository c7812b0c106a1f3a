/*
 * Fits ATManager into Koin's definition shape, a function of Scope and ParametersHolder, and hands
 * back the existing ATManager while ignoring both arguments.
 */
package com.dranelor.liberation.koin

import com.lanriria.analytics.ATManager
import com.dranelor.liberation.common.ATManagerInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Returns the singleton ATManager instance for Koin
internal object ATManagerProvider : (Scope, ParametersHolder) -> ATManagerInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ATManagerInterface {
        return ATManager
    }
}
