package com.dranelor.liberation.adapters

import androidx.recyclerview.widget.DiffUtil
import com.dranelor.liberation.database.entity.EvdarixFileEntity
import com.dranelor.liberation.models.editions.EditionBlock
import com.dranelor.liberation.models.editions.EditionEvdarix
import com.dranelor.liberation.models.editions.EditionsHeader

/**
 * Diff of two lists of newspaper editions, either stored files or rows of the downloaded list
 * (header + editions). Editions are the same entry when their ids match; the header matches the
 * header. Contents are equal when the rows are equal.
 */
class EvdarixFileDiffCallback<T : Any>(
    private val oldList: List<T>,
    private val newList: List<T>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return when {
            oldItem is EvdarixFileEntity && newItem is EvdarixFileEntity -> oldItem.id == newItem.id
            oldItem is EditionEvdarix && newItem is EditionEvdarix -> oldItem.id == newItem.id
            oldItem is EditionsHeader && newItem is EditionsHeader -> true
            oldItem is EditionBlock && newItem is EditionBlock -> oldItem.typeViewHolder == newItem.typeViewHolder
            else -> oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if (oldItem is EditionsHeader && newItem is EditionsHeader) true else oldItem == newItem
    }
}
