/*
 * A no-argument callback that ignores each call and does nothing.
 */
package com.dranelor.liberation.compose

internal object BottomPlayerBarPreviewOnClick : () -> Unit {
    override fun invoke() {}
}
