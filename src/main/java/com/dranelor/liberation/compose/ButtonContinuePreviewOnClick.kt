/*
 * A no-argument function object whose invoke body is empty, doing nothing.
 */
package com.dranelor.liberation.compose

internal object ButtonContinuePreviewOnClick : () -> Unit {
    override fun invoke() {}
}
