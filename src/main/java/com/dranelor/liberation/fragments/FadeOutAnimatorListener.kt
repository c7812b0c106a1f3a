/*
 * Ends a fade-out by hiding the text view and resetting its alpha to 1, so a later reveal shows it
 * fully opaque.
 */
package com.dranelor.liberation.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.TextView

class FadeOutAnimatorListener(private val view: TextView) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        view.alpha = 1f
    }
}
