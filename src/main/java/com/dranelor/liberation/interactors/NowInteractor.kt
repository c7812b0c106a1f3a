/*
 * Asks a NowApiInterface for a timestamp and translates the library callback into a NowCallback.
 */
package com.dranelor.liberation.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHError

class NowInteractor(private val api: NowApiInterface) : NowInteractorInterface {
    override fun now(callback: NowCallback) {
        api.now(object : CHCallback<Long> {
            override fun onSuccess(result: Long) {
                // Only a strictly positive value counts as success; a result of 0 or -5 is
                // reported through onError, just like a library failure.
                if(result>0) {
                    callback.onSuccess(result)
                } else {
                    callback.onError()
                }
            }

            // The CHError details are dropped, so callers learn only that the fetch failed.
            override fun onError(error: CHError) {
                callback.onError()
            }
        })
    }
}
