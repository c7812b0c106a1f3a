/*
 * Outcome of RefreshTokenInteractor: a new token, an authorization error, or another error.
 */
package com.lanriria.profile.interactors

interface RefreshTokenCallback {

    fun onSuccess(token: String)
    fun onAuthorizationError()
    fun onError()

}
