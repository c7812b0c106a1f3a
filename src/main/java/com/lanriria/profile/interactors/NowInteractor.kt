/*
 * Asks NowApiInterface for a Long value and forwards it to NowCallback only when it is positive.
 * API errors and non-positive values both end in onError.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHError

class NowInteractor(private val api: NowApiInterface) : NowInteractorInterface {

    override fun now(callback: NowCallback) {
        api.now(object: CHCallback<Long>{
            override fun onSuccess(result: Long) {
                // For example, 0 or -5 go to onError, while 1 goes to onSuccess.
                if(result > 0L) {
                    callback.onSuccess(result)
                } else {
                    callback.onError()
                }
            }

            override fun onError(error: CHError) {
                callback.onError()
            }
        })
    }

}
