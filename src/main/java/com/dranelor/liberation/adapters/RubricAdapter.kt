/*
 * Shows rubrics in a RecyclerView and lets them be reordered by moving items. The class is a
 * PagingDataAdapter over Block, but the count and the binding both read the adapter's own
 * rubricList, which setList replaces and moveItem reorders. The companion holds a diff callback
 * for Block items and a shared vertical RecycledViewPool.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.RubricViewHolder
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.fragments.MenuFragment
import com.dranelor.liberation.models.view.Block

class RubricAdapter(
    private val onRubricClickListener: MenuFragment.RubricOnClickListener
) : PagingDataAdapter<Block, RubricViewHolder>(diffCallback) {

    private val rubricList = mutableListOf<Rubric>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RubricViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_rubric, parent, false)
        return RubricViewHolder(view)
    }

    /**
     * The count comes from rubricList, not from the paged data.
     */
    override fun getItemCount(): Int {
        return rubricList.size
    }

    override fun onBindViewHolder(holder: RubricViewHolder, position: Int) {
        holder.bindView(rubricList[position], onRubricClickListener)
    }

    fun setList(newList: List<Rubric>) {
        rubricList.clear()
        rubricList.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, so callers see later moves and replacements.
     */
    fun getRubrics(): List<Rubric> {
        return rubricList
    }

    /**
     * Removing then inserting at to shifts the items in between; for example, moving index 0 to 2
     * in [a, b, c] gives [b, c, a]. Both indices must be in range for the list.
     */
    fun moveItem(from: Int, to: Int) {
        val rubric = rubricList[from]
        rubricList.removeAt(from)
        rubricList.add(to, rubric)
        notifyItemMoved(from, to)
    }

    companion object {
        /**
         * Items match when their ids are equal, and both sides are cast to
         * Block.ArticlePreviewView, so this callback expects only that kind of Block.
         */
        val diffCallback = object : DiffUtil.ItemCallback<Block>() {
            override fun areItemsTheSame(
                oldItem: Block, newItem: Block
            ): Boolean {
                return (oldItem as Block.ArticlePreviewView).id == (newItem as Block.ArticlePreviewView).id
            }

            override fun areContentsTheSame(
                oldItem: Block, newItem: Block
            ): Boolean = oldItem == newItem
        }

        /**
         * The pool lives in the companion, so one instance exists for the whole process and can be
         * shared between lists.
         */
        val recycledViewPoolVertical = RecyclerView.RecycledViewPool()
    }
}
