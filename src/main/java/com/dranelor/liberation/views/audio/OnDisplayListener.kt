/*
 * Callback the floating audio button fires when its slide-off-screen animation ends.
 */
package com.dranelor.liberation.views.audio

interface OnDisplayListener {
    fun audioFloatingButtonIsHidden()
}
