/*
 * The contract for feeding scroll deltas and percentages and asking whether pull-to-close
 * happened.
 */
package com.dranelor.liberation.tools

interface PullToCloseInterface {
    fun setScrollDirection(scrollYValue: Int)
    fun setScrollPercent(scrollPercentage: Int)
    fun isPullToCloseDetected(newState: Int): Boolean
}
