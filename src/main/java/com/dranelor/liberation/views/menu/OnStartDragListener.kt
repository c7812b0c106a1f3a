package com.dranelor.liberation.views.menu

import androidx.recyclerview.widget.RecyclerView

/**
 *  Listener for manual initiation of a drag
 */
interface OnStartDragListener
{
    /**
     *  Called when a view is requesting a start of a drag
     */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
