/*
 * Fetches the profile for a token and reduces the CHCallback result to FetchProfileCallback. A
 * success passes on only the premium flag. A failure is split by HTTP status into an authorization
 * error or a generic error.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHError
import com.torlalia.io.libs.api.ch.objects.CHProfile

class FetchProfileInteractor(private val api: FetchProfileApiInterface) : FetchProfileInteractorInterface {

    override fun fetchProfile(token: String, callback: FetchProfileCallback) {
        api.fetchProfile(token, object: CHCallback<CHProfile>{
            override fun onSuccess(result: CHProfile) {
                callback.onSuccess(result.premium)
            }

            override fun onError(error: CHError) {
                if(isAuthorizationError(error.statusCode)) {
                    callback.onAuthorizationError()
                } else {
                    callback.onError()
                }
            }

        })
    }

    /**
     * 400, 401 and 404 count as authorization errors; for example, 403 or 500 go to onError
     * instead.
     */
    private fun isAuthorizationError(statusCode: Int): Boolean = statusCode in 400..401 || statusCode == 404

}
