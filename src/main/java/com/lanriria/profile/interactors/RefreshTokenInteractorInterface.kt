/*
 * Refresh using a token, implemented by RefreshTokenInteractor.
 */
package com.lanriria.profile.interactors

interface RefreshTokenInteractorInterface {

    fun refreshToken(token: String, callback: RefreshTokenCallback)

}
