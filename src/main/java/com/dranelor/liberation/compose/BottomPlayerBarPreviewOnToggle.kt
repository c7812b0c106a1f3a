/*
 * A Boolean callback that ignores its argument and does nothing.
 */
package com.dranelor.liberation.compose

internal object BottomPlayerBarPreviewOnToggle : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {}
}
