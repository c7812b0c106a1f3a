/*
 * Receives scroll-driven values; the slideshow fragment sends only alphaChange through it.
 */
package com.dranelor.liberation.callbacks

interface ScrollProgressInterface {
    fun alphaChange(alphaValue: Int)
    fun progressChange(progress: Int?)
    fun maxProgressChange(maxProgressBar: Int)
}
