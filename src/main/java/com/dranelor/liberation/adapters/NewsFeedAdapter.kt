/*
 * Shows news feed items in one cell layout, passing each holder the item and the current click
 * listener. refresh replaces the content, but it diffs the caller's oldList, not liveArticles,
 * against the new list.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.BlockNewsFeedCellViewHolder
import com.dranelor.liberation.models.view.NewsFeedItemView

class NewsFeedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Defaults to no-ops; bind receives the listener object held at bind time, so assigning a new
     * one reaches only rows bound afterwards.
     */
    var onClickListener: NewsFeedOnClickListener = object : NewsFeedOnClickListener {
        override fun onTitleClick() {
        }
        override fun onItemClick(item: NewsFeedItemView) {}
    }

    private val liveArticles = ArrayList<NewsFeedItemView>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater
                .inflate(R.layout.item_block_newsfeed_cell, parent, false)
        return BlockNewsFeedCellViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return liveArticles.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = liveArticles[position]
        (holder as BlockNewsFeedCellViewHolder).bind(item, onClickListener)
    }

    fun refresh(oldList: List<NewsFeedItemView>, newList: List<NewsFeedItemView>) {
        // oldList must equal what liveArticles holds, or the dispatched positions won't match the
        // rows shown; for example, an empty oldList with 4 new items yields 4 inserts.
        val diffUtilCallback = NewsFeedDiffCallback(oldList, newList)
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
        liveArticles.clear()
        liveArticles.addAll(newList)
        diffResult.dispatchUpdatesTo(this)
    }

}
