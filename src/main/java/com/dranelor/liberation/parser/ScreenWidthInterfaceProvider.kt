/*
 * Supplies the screen width and density used to size embed iframes.
 */
package com.dranelor.liberation.parser

interface ScreenWidthInterfaceProvider {

    fun getWidth(): Int

    fun getDensity(): Float
}
