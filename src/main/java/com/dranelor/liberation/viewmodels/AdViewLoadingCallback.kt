/*
 * No-argument function object whose invocation does nothing at all.
 */
package com.dranelor.liberation.viewmodels

internal object AdViewLoadingCallback : () -> Unit {

    override fun invoke() {}
}
