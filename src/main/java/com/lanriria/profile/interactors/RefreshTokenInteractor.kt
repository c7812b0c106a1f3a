/*
 * Exchanges a refresh token for a new token. It wraps the token in a JSON body, sends it through
 * RefreshTokenApiInterface, and maps the reply to RefreshTokenCallback. A missing or empty token
 * in a successful reply counts as a generic error. Failures split by status code into
 * authorization errors and other errors.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHError
import com.torlalia.io.libs.api.ch.objects.CHToken
import org.json.JSONObject

class RefreshTokenInteractor(private val api: RefreshTokenApiInterface) :RefreshTokenInteractorInterface{

    override fun refreshToken(token: String, callback: RefreshTokenCallback) {
        val jsonObject = JSONObject()
        // The API receives the token under the JSON key refresh_token.
        jsonObject.put("refresh_token", token)
        api.refreshToken(jsonObject, object: CHCallback<CHToken>{
            override fun onSuccess(result: CHToken) {
                result.token?.let {
                    // Only the empty string is rejected; a whitespace-only token passes.
                    if(it.isNotEmpty()) {
                        callback.onSuccess(it)
                    } else {
                        callback.onError()
                    }
                } ?: kotlin.run { callback.onError() }
            }

            override fun onError(error: CHError) {
                if(isAuthorizationError(error.statusCode)){
                    callback.onAuthorizationError()
                } else {
                    callback.onError()
                }
            }

        })
    }


    /**
     * Only 400 and 401 count here; unlike FetchProfileInteractor, a 404 goes to onError.
     */
    private fun isAuthorizationError(statusCode: Int): Boolean = statusCode in 400..401
}
