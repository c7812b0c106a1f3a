package com.dranelor.liberation.compose

internal object SubscribeButtonPreviewOnClick : () -> Unit {
    override fun invoke() {}
}
