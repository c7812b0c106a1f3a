/*
 * Shows the editions held as EvdarixFileEntity rows, one layout per row, and gives each holder
 * both the delete and the open listener. setData swaps in a new list after computing a DiffUtil
 * result with EvdarixFileDiffCallback against the old contents.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.MyEditionIssueViewHolder
import com.dranelor.liberation.database.entity.EvdarixFileEntity
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.fragments.MyEditionsFragment

class MyEditionsAdapter(private val onDeleteIssueListener: MyEditionsFragment.DeleteIssueListener,
                        private val onOpenIssueListener: EvdarixFragment.OpenIssueListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val editions = arrayListOf<EvdarixFileEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_my_editions_issue, parent, false)
        return MyEditionIssueViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates MyEditionIssueViewHolder.
        val edition = getItem(position)
        (viewHolder as MyEditionIssueViewHolder).bind(edition, onDeleteIssueListener, onOpenIssueListener)
    }

    override fun getItemCount(): Int {
        return editions.size
    }

    private fun getItem(position: Int): EvdarixFileEntity {
        return editions[position]
    }

    fun setData(newList: List<EvdarixFileEntity>) {
        // editions is handed to the callback by reference, so the diff has to be computed before
        // clear and addAll change it; the updates are dispatched once the new data is in place,
        // keeping positions and counts consistent.
        val diffUtilCallback = EvdarixFileDiffCallback(editions, newList)
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
        editions.clear()
        editions.addAll(newList)
        diffResult.dispatchUpdatesTo(this)
    }
}
