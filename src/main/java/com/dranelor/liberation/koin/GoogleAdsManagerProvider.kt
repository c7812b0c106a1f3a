/*
 * Binds GoogleAdsManagerInterface to the existing GoogleAdsManager. The object can be passed
 * straight to a Koin definition because it has the expected function shape, and it ignores both
 * arguments.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.sdk.googleads.GoogleAdsManager
import com.dranelor.liberation.sdk.googleads.GoogleAdsManagerInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Returns the singleton GoogleAdsManager instance for Koin
internal object GoogleAdsManagerProvider : (Scope, ParametersHolder) -> GoogleAdsManagerInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GoogleAdsManagerInterface {
        return GoogleAdsManager
    }
}
