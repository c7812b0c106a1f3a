/*
 * Outcome of NowInteractor: a positive Long, or a failure.
 */
package com.lanriria.profile.interactors

interface NowCallback {

    fun onSuccess(now: Long)
    fun onError()
}
