package com.dranelor.liberation.koin

import com.dranelor.liberation.common.tools.android.isTablet
import com.dranelor.liberation.viewmodels.HomeViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Builds a HomeViewModel for Koin, wiring in tablet detection, rubric interactor, remote config and home cache
internal object HomeViewModelFactory : (Scope, ParametersHolder) -> HomeViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HomeViewModel {
        // isTablet is evaluated once per HomeViewModel built, from the Application context; the
        // other arguments are resolved from the Koin graph by type.
        return HomeViewModel(
            isTablet = isTablet(context = scope.androidApplication()),
            rubricInteractor = scope.get(),
            firebaseConfig = scope.get(),
            homeCacheRepository = scope.get()
        )
    }
}
