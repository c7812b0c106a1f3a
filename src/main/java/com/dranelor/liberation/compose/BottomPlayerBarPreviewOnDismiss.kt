/*
 * A stateless no-argument callback whose invocation has no effect at all.
 */
package com.dranelor.liberation.compose

internal object BottomPlayerBarPreviewOnDismiss : () -> Unit {
    override fun invoke() {}
}
