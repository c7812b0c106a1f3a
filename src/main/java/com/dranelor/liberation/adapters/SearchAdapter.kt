/*
 * Shows search results as article previews, reading blocks straight from adapterData by position
 * rather than from paged data. Search result rows get their own holder and a click callback that
 * passes the article to onArticleClickListener. Every other view type is created and bound by
 * BaseAdapter.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.BlockSearchResultViewHolder
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder

class SearchAdapter(lifecycleOwner: LifecycleOwner) : BaseAdapter(lifecycleOwner) {

    init {
        // Lets recycledViewPoolVertical keep up to 15 search-result holders, and
        // clearRecycledViewPools runs only after that limit is set.
        recycledViewPoolVertical.setMaxRecycledViews(TypeViewHolder.TYPE_SEARCH_RESULT.ordinal, 15)
        clearRecycledViewPools()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TypeViewHolder.TYPE_SEARCH_RESULT.ordinal -> BlockSearchResultViewHolder(inflater.inflate(R.layout.block_search_result, parent,false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val block = adapterData[position]
        when (holder.itemViewType) {
            TypeViewHolder.TYPE_SEARCH_RESULT.ordinal -> {
                // A block with the search-result type must be an ArticlePreviewView, or this cast
                // throws.
                val item = block as Block.ArticlePreviewView
                (holder as BlockSearchResultViewHolder).bind(item) { onArticleClickListener?.onClick(item) }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The view type is the ordinal of the block's typeViewHolder, which is the value the when
     * branches above match against.
     */
    override fun getItemViewType(position: Int) = getItem(position).typeViewHolder.ordinal

    private fun getItem(position: Int) = adapterData[position]

    override fun getItemCount() = adapterData.size

    override fun refreshData(data: List<Block>, needPagination: Boolean) {
        super.refreshData(data, needPagination)

        // EvdarixManager.getLastIssue is called after every refresh, once the new list has been
        // stored.
        EvdarixManager.getLastIssue()
    }
}
