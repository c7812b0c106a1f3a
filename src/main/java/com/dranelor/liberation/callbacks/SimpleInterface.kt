package com.dranelor.liberation.callbacks

/**
 * One-shot result callback: onSuccess with the value (null when the answer had none), or
 * onFailed when the request failed.
 */
interface SimpleInterface<in T> {
    fun onSuccess(result: T?)
    fun onFailed()
}
