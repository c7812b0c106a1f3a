/*
 * Lists downloaded editions as a header row followed by issue rows. A typeViewHolder of 0 marks
 * the header and any other value marks an issue. The header is bound with the delete listener
 * only, and issues get both the delete and open listeners. setData diffs the current list against
 * the new one with EvdarixFileDiffCallback, then swaps the contents and dispatches the computed
 * changes, so only rows that changed are updated.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.DownloadedEditionHeaderViewHolder
import com.dranelor.liberation.adapters.viewholders.DownloadedEditionIssueViewHolder
import com.dranelor.liberation.fragments.DownloadedEditionsFragment
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.models.editions.EditionBlock
import com.dranelor.liberation.models.editions.EditionEvdarix

class DownloadedEditionsAdapter constructor(
    private val onDeleteIssueListener: DownloadedEditionsFragment.DeleteIssueListener,
    private val onOpenIssueListener: EvdarixFragment.OpenIssueListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val editions = ArrayList<EditionBlock>()

    override fun getItemViewType(position: Int): Int {
        return this.editions[position].typeViewHolder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Only view type 0 selects the header layout; every other value gets the issue layout.
        return if (viewType == 0) DownloadedEditionHeaderViewHolder(
            layoutInflater.inflate(
                R.layout.item_evdarix_header,
                parent,
                false
            )
        )
        else DownloadedEditionIssueViewHolder(
            layoutInflater.inflate(
                R.layout.item_evdarix_issue,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The row type is re-read from the data rather than from the holder, so it must match the
        // type used when the holder was created.
        if (this.editions[position].typeViewHolder == 0) {
            (viewHolder as DownloadedEditionHeaderViewHolder).bind(onDeleteIssueListener)
        } else {
            val viewHolderIssue = viewHolder as DownloadedEditionIssueViewHolder
            val data = getItem(position)
            viewHolderIssue.bind(
                data as EditionEvdarix,
                onDeleteIssueListener,
                onOpenIssueListener
            )
        }
    }

    override fun getItemCount(): Int {
        return editions.size
    }

    private fun getItem(position: Int): EditionBlock {
        return editions[position]
    }

    fun setData(newList: List<EditionBlock>) {
        val difCallback = EvdarixFileDiffCallback(editions, newList)
        // The diff is computed before editions is cleared because the callback was given this same
        // list instance as the old data. DiffUtil.calculateDiff runs synchronously on the calling
        // thread.
        val result = DiffUtil.calculateDiff(difCallback)
        editions.clear()
        editions.addAll(newList)
        // Dispatching after the swap means the adapter already reports the new contents when
        // RecyclerView applies the changes.
        result.dispatchUpdatesTo(this)
    }
}
