package com.dranelor.liberation.views.menu

/**
 * onItemClear must undo whatever onItemSelected set.
 */
interface MenuItemViewHolderTouchInterface {

    /**
     * Called when the [RecyclerView.ViewHolder] is selected
     */
    fun onItemSelected()
    /**
     * Called when the [RecyclerView.ViewHolder] is cleared
     */
    fun onItemClear()
}
