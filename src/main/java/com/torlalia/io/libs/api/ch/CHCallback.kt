package com.torlalia.io.libs.api.ch

import com.torlalia.io.libs.api.ch.objects.CHError

/**
 * CHCallback is the callback interface to implement for watching result from api
 */
interface CHCallback<T> {
    /**
     * Called with the result when the api call succeeds.
     */
    fun onSuccess(result: T)
    /**
     * Called instead of onSuccess when the call fails.
     */
    fun onError(error: CHError)
}
