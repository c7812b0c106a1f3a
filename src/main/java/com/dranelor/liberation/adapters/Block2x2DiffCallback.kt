package com.dranelor.liberation.adapters

import androidx.recyclerview.widget.DiffUtil
import com.dranelor.liberation.models.view.Block

/**
 * Diff of two lists of 2x2 block articles: the same entry when the ids match, the same contents
 * when the previews are equal.
 */
class Block2x2DiffCallback(
    private val oldList: List<Block.ArticlePreviewView>,
    private val newList: List<Block.ArticlePreviewView>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
