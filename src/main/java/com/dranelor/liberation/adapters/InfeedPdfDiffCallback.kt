/*
 * Tells DiffUtil how two lists of infeed PDF items differ: identity by id, content by date, photo,
 * version and isMain.
 */
package com.dranelor.liberation.adapters

import androidx.recyclerview.widget.DiffUtil
import com.dranelor.liberation.models.view.InfeedPdfItemView

class InfeedPdfDiffCallback(private var oldList: List<InfeedPdfItemView>, private val newList: List<InfeedPdfItemView>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    /**
     * Other fields are not compared; an item with the same id and a new date is reported as
     * changed, while a new id counts as a different item.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].date == newList[newItemPosition].date &&
                oldList[oldItemPosition].photo == newList[newItemPosition].photo &&
                oldList[oldItemPosition].version == newList[newItemPosition].version &&
                oldList[oldItemPosition].isMain == newList[newItemPosition].isMain
    }

    /**
     * Returning the default null payload makes a changed row rebind in full.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
