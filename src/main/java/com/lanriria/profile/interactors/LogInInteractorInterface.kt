/*
 * Login with credentials, implemented by LogInInteractor.
 */
package com.lanriria.profile.interactors

interface LogInInteractorInterface {

    fun logIn(email: String, password: String, callback: LogInCallback)

}
