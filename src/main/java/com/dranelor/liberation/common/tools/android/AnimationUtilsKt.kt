/*
 * Shared alpha values and animation durations in milliseconds for view animations, plus a helper
 * that runs a callback when a ViewPropertyAnimator ends.
 */
package com.dranelor.liberation.common.tools.android

import android.animation.Animator
import android.view.ViewPropertyAnimator

const val opaqueAlpha = 1f

const val transparentAlpha = 0f

const val standardAnimationDuration =  300L

const val mediumAnimationDuration =  450L

const val longAnimationDuration =  600L

/**
 * Replaces any listener already set on this animator and forwards only the end event.
 */
fun ViewPropertyAnimator.onAnimationEnd(onEnd: () -> Unit) {
    setListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            onEnd()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    })
}
