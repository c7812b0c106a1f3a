/*
 * Constructs a new AuthorInteractor on every invocation. Its authorApi argument is fetched from
 * the scope by the type the constructor expects, and Koin throws if no such definition is
 * registered.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.interactors.AuthorInteractor
import com.dranelor.liberation.interactors.AuthorInteractorInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Builds an AuthorInteractor for Koin, wiring in the AuthorApi dependency
internal object AuthorInteractorProvider : (Scope, ParametersHolder) -> AuthorInteractorInterface {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthorInteractorInterface {
        return AuthorInteractor(
            authorApi = scope.get()
        )
    }
}
