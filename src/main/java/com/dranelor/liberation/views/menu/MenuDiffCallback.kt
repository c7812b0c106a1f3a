/*
 * Tells DiffUtil how two rubric lists differ: rows are matched by url, and a matched row counts as
 * changed only when the whole Rubric is unequal.
 */
package com.dranelor.liberation.views.menu

import androidx.recyclerview.widget.DiffUtil

import com.dranelor.liberation.common.models.Rubric

internal class MenuDiffCallback(private val oldList: List<Rubric>, private val newList: List<Rubric>): DiffUtil.Callback()
{
    override fun getOldListSize(): Int
    {
        return oldList.size
    }

    override fun getNewListSize(): Int
    {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
    {
        return oldList[oldItemPosition].url == newList[newItemPosition].url
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean
    {
        return oldList[oldPosition] == newList[newPosition]
    }

    /**
     * Returning no payload makes RecyclerView rebind a changed row fully instead of applying a
     * partial update.
     */
    override fun getChangePayload(oldPosition: Int, newPosition: Int): Any?
    {
        return null
    }
}
