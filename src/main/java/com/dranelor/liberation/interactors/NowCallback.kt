/*
 * Result listener for NowInteractor: onSuccess carries a positive timestamp, and onError carries
 * no details.
 */
package com.dranelor.liberation.interactors

interface NowCallback {
    fun onSuccess(now: Long)
    fun onError()
}
