/*
 * Tracks the last scroll delta and the last two scroll percentages of a list, so a caller can tell
 * when the list settled at the top after an upward pull. Callers feed deltas and percentages
 * through the setters, then ask isPullToCloseDetected when the scroll state changes.
 */
package com.dranelor.liberation.tools

import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class PullToCloseHelper: PullToCloseInterface {

    private val isScrollingUp = AtomicBoolean(false)
    private val scrollPercent = AtomicInteger(0)
    private val oldScrollPercent = AtomicInteger(0)
    private val oldScrollY = AtomicInteger(0)

    override fun setScrollDirection(scrollYValue: Int) {
        if (scrollYValue >= 0) {
            isScrollingUp.set(false)
        } else {
            isScrollingUp.set(true)
        }
        // Two zero deltas in a row also count as upward.
        if (scrollYValue == 0 && oldScrollY.get() == 0) isScrollingUp.set(true)
        oldScrollY.set(scrollYValue)
    }

    override fun setScrollPercent(scrollPercentage: Int) {
        // The previous value is kept so the check can require two readings in a row at 0.
        oldScrollPercent.set(scrollPercent.get())
        scrollPercent.set(scrollPercentage)
    }

    /**
     * True only when idle, moving up, and the last two percentages are both 0: the sequence 0, 0
     * passes, while 5, 0 fails.
     */
    override fun isPullToCloseDetected(newState: Int): Boolean {
        return newState == RecyclerView.SCROLL_STATE_IDLE
                && isScrollingUp.get()
                && scrollPercent.get() == 0
                && scrollPercent.get() == oldScrollPercent.get()
    }


}
