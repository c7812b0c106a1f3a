/*
 * Extends a LinearLayoutManager so that, after each vertical scroll, the first visible item of
 * stickyType stays at stickyTopY. It does this by translating the item down by as much as its top
 * has passed above that line. Only one view is pinned at a time. When the first visible view
 * changes or is not sticky, the old view's translations are reset to zero.
 */
package com.dranelor.liberation.managers

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomStickyImageLayoutManager(
    context: Context,
    stickyTopY: Int,
    stickyType: Int
) : LinearLayoutManager(context) {

    private var currentlyPinnedView: View? = null
    private var currentlyPinnedPosition: Int = RecyclerView.NO_POSITION
    private var stickyStopYCoordinate: Int = stickyTopY
    private var stickyItemViewType: Int = stickyType

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Scrolling runs first, so the positions read below reflect the new offset, and the
        // consumed distance is returned unchanged.
        val scrollVerticallyBy = super.scrollVerticallyBy(dy, recycler, state)
        val currentPosition = findFirstVisibleItemPosition()
        val currentVisibleView = findViewByPosition(currentPosition)

        if (currentlyPinnedView != null && currentVisibleView != currentlyPinnedView) {
            currentlyPinnedView?.setTranslationY(0f)
            currentlyPinnedView?.setTranslationZ(0f)
            currentlyPinnedView = null
            currentlyPinnedPosition = RecyclerView.NO_POSITION
        }
        // Keep the first visible sticky item pinned at stickyStopYCoordinate while it scrolls under it.
        if (currentVisibleView != null && getItemViewType(currentVisibleView) == stickyItemViewType) {
            val viewTop = getDecoratedTop(currentVisibleView)

            // With stickyTopY 100 and viewTop 40, translationY is 60 and the item is drawn at 100;
            // with viewTop 120 it is 0.
            if (viewTop <= stickyStopYCoordinate) {
                (stickyStopYCoordinate - viewTop).toFloat()
            } else {
                0f
            }.also { translationY ->
                if (translationY != 0f || currentlyPinnedView == currentVisibleView) {
                    currentVisibleView.setTranslationY(translationY)
                    currentVisibleView.setTranslationZ(-1f)
                }
            }
            currentlyPinnedView = currentVisibleView
            currentlyPinnedPosition = currentPosition
        } else if (currentlyPinnedView != null) {
            currentlyPinnedView?.setTranslationY(0f)
            currentlyPinnedView?.setTranslationZ(0f)
            currentlyPinnedView = null
            currentlyPinnedPosition = RecyclerView.NO_POSITION
        }
        return scrollVerticallyBy
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
    }
}
