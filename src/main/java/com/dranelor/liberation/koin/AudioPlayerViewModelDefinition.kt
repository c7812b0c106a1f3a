/*
 * Koin definition that creates an AudioPlayerViewModel around the Android Application held by
 * Koin, ignoring any passed parameters.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.viewmodels.AudioPlayerViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AudioPlayerViewModelDefinition : Function2<Scope, ParametersHolder, AudioPlayerViewModel> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AudioPlayerViewModel {
        // androidApplication() fails unless Koin was started with an Android context.
        return AudioPlayerViewModel(scope.androidApplication())
    }

}
