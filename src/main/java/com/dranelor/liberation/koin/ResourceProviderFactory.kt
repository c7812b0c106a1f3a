/*
 * Builds a new ResourceProvider on every call. The Context is resolved from the scope by the
 * constructor's parameter type, so resolution throws unless a Context definition is registered.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Builds a ResourceProvider for Koin, injecting the Android Context
internal object ResourceProviderFactory : (Scope, ParametersHolder) -> ResourceProviderInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ResourceProviderInterface {
        return ResourceProvider(context = scope.get())
    }
}
