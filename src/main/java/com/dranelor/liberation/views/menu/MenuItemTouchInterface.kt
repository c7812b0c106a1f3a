package com.dranelor.liberation.views.menu

/**
 * onItemMove fires per drag step; onItemMoved reports the settled order.
 */
interface MenuItemTouchInterface
{
    /**
     *  Called when dragging
     */
    fun onItemMove(fromPosition: Int, toPosition: Int)
    /**
     *  Called when moved
     */
    fun onItemMoved()
    /**
     *  Called when dismissed
     */
    fun onItemDismiss(position: Int)
}
