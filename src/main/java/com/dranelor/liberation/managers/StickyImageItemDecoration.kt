package com.dranelor.liberation.managers

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StickyImageItemDecoration(
    private val stickyStopYCoordinate: Int, private val stickyItemViewType: Int
) : RecyclerView.ItemDecoration() {

    private var currentStickyView: View? = null
    private var currentStickyViewPosition: Int = RecyclerView.NO_POSITION

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        // Only linear layouts are handled; any other layout manager draws nothing and leaves the
        // sticky state as it was.
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        val topPosition = layoutManager.findFirstVisibleItemPosition()
        if (topPosition == RecyclerView.NO_POSITION) {
            clearStickyView()
            return
        }

        val topView = layoutManager.findViewByPosition(topPosition) ?: run {
            clearStickyView()
            return
        }
        // A missing adapter counts as view type -1
        if ((parent.adapter?.getItemViewType(topPosition) ?: -1) == this.stickyItemViewType) {
            val top = layoutManager.getDecoratedTop(topView)
            if (top <= stickyStopYCoordinate) {
                // Before pinning a different view, the old one is made visible again so it does
                // not stay hidden.
                if (currentStickyView != topView || currentStickyViewPosition != topPosition) {
                    currentStickyView?.visibility = View.VISIBLE
                    currentStickyView = topView
                    currentStickyViewPosition = topPosition
                }

                // Hide the real item and draw it pinned at the stop coordinate instead
                currentStickyView?.visibility = View.INVISIBLE
                canvas.save()
                // The view draws from its own origin, so shifting by the stop coordinate keeps it
                // pinned there wherever the real item has scrolled.
                canvas.translate(0f, stickyStopYCoordinate.toFloat())
                currentStickyView?.draw(canvas)
                canvas.restore()
            } else {
                clearStickyView()
            }
        } else {
            clearStickyView()
        }
    }

    /**
     * Restores visibility before forgetting the view, so no item is left INVISIBLE once it stops
     * being pinned.
     */
    private fun clearStickyView() {
        currentStickyView?.visibility = View.VISIBLE
        currentStickyView = null
        currentStickyViewPosition = RecyclerView.NO_POSITION
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The decoration only draws over items and reserves no space around them.
        outRect.set(0, 0, 0, 0)
    }
}
