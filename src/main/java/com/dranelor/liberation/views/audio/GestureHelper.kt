/*
 * Pure touch predicates: a press shorter than 100 time units counts as a click, and the left half
 * or top 60% of the window is dismissible.
 */
package com.dranelor.liberation.views.audio

fun isSimpleClick(clickDownTime: Long, clickUpTime: Long): Boolean {
    return clickUpTime - clickDownTime < 100
}

fun touchIsInDismissibleArea(xEventPosition: Float, yEventPosition: Float, windowsWidth: Float, windowsHeight: Float): Boolean {
    // Positions are compared as percentages: x=300 in a 1000-wide window gives 30, which is below
    // 50, so the result is true.
    return xEventPosition * 100 / windowsWidth < 50 || yEventPosition * 100 / windowsHeight < 60
}
