/*
 * Compares two news feed lists for DiffUtil: items match by id, and their contents by title,
 * flavorText, publicationDate and modifiedAt.
 */
package com.dranelor.liberation.adapters

import androidx.recyclerview.widget.DiffUtil
import com.dranelor.liberation.models.view.NewsFeedItemView

class NewsFeedDiffCallback(private var oldList: List<NewsFeedItemView>, private val newList: List<NewsFeedItemView>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    /**
     * A change to any field outside these four leaves the row counted as unchanged, so the diff
     * does not rebind it.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].title == newList[newItemPosition].title &&
                oldList[oldItemPosition].flavorText== newList[newItemPosition].flavorText &&
                oldList[oldItemPosition].publicationDate == newList[newItemPosition].publicationDate&&
                oldList[oldItemPosition].modifiedAt == newList[newItemPosition].modifiedAt
    }

    /**
     * The default null payload means a changed row is rebound in full.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }

}
