/*
 * Logs in through LogInApiInterface and turns the CHToken result into a plain token string or an
 * error. A success that carries no usable token is also reported as an error.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHError
import com.torlalia.io.libs.api.ch.objects.CHToken

class LogInInteractor(private val api: LogInApiInterface): LogInInteractorInterface {

    override fun logIn(email: String, password: String, callback: LogInCallback) {
        api.logIn(email, password, object: CHCallback<CHToken>{
            override fun onSuccess(result: CHToken) {
                result.token?.let {
                    // isNotBlank also rejects whitespace-only tokens such as " ", which the
                    // isNotEmpty checks in the refresh and register paths would accept.
                    if(it.isNotBlank()){
                        callback.onSuccess(it)
                    } else {
                        callback.onError()
                    }
                } ?: kotlin.run {
                    callback.onError()
                }

            }

            // The status code is dropped here; every API failure becomes the same onError.
            override fun onError(error: CHError) {
                callback.onError()
            }

        })
    }

}
