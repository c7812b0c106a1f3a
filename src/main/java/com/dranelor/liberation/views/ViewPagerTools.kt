/*
 * Doubles the touch slop of the RecyclerView inside a ViewPager2, reached through reflection on
 * private fields, so a longer drag is needed before paging starts.
 */
package com.dranelor.liberation.views

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

// reduce drag sensitivity of ViewPager2
fun ViewPager2.reduceDragSensitivity() {

    val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
    recyclerViewField.isAccessible = true
    val recyclerView = recyclerViewField.get(this) as RecyclerView

    val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
    touchSlopField.isAccessible = true
    val touchSlop = touchSlopField.get(recyclerView) as Int
    // A slop of 8 becomes 16. Each call doubles it again, so calling twice gives four times the
    // original.
    touchSlopField.set(recyclerView, touchSlop*2)
}
