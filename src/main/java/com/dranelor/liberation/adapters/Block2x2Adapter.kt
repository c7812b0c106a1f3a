/*
 * Feeds a RecyclerView with a grid of article previews, choosing for each item either a standard
 * cell or a slideshow cell from the item's typeViewHolder. Each row's view type is that enum's
 * ordinal, which onCreateViewHolder and onBindViewHolder match again to pick the layout and the
 * holder cast. Rows are only ever appended through addInitialData, which diffs the current list
 * against the extended one before notifying the adapter. Clicks go through a replaceable listener
 * that defaults to doing nothing.
 */
package com.dranelor.liberation.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.Block2x2CellSlideShowViewHolder
import com.dranelor.liberation.adapters.viewholders.Block2x2CellViewHolder
import com.dranelor.liberation.adapters.viewholders.NotSupportedViewHolder
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder

class Block2x2Adapter(
    private val observer: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as a no-op, so clicks before setListener are ignored; the click lambdas read this
     * field at click time, so a later setListener also reaches rows bound earlier.
     */
    private var listener: Article2x2ClickListener = object : Article2x2ClickListener {
        override fun onClick(article: Block.ArticlePreviewView) {}
    }

    private val articles = arrayListOf<Block.ArticlePreviewView>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TypeViewHolder.TYPE_ARTICLE_2X2_BLOCK.ordinal) {
            val view = inflater
                    .inflate(
                        R.layout.item_block_2x2_cell,
                        parent,
                        false
                    )
            Block2x2CellViewHolder(
                view
            )
        } else if (viewType == TypeViewHolder.TYPE_SLIDESHOW_ARTICLE_2X2_BLOCK.ordinal) {
            val view = inflater
                    .inflate(
                        R.layout.item_block_2x2_cell_slideshow,
                        parent,
                        false
                    )
            Block2x2CellSlideShowViewHolder(
                view
            )
        } else {
            // Any type other than the two 2x2 kinds lands here; onBindViewHolder has no branch for
            // it, so the not-supported row is never bound.
            Log.e("Block2x2Adapter", "We pass on else in the Article2x2Adapter should never happen ! (viewType: $viewType && article: $articles)")
            val view = inflater
                    .inflate(
                        R.layout.item_block_notsupported,
                        parent,
                        false
                    )
            NotSupportedViewHolder(
                view
            )
        }
    }

    override fun getItemCount(): Int = articles.size

    override fun getItemViewType(position: Int): Int {
        return getItem(position).typeViewHolder.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val article = articles[position]
        when (holder.itemViewType) {
            TypeViewHolder.TYPE_ARTICLE_2X2_BLOCK.ordinal -> {
                (holder as Block2x2CellViewHolder).bind(
                    article,
                    View.OnClickListener {
                        listener.onClick(
                            article
                        )
                    },
                    observer
                )
            }
            TypeViewHolder.TYPE_SLIDESHOW_ARTICLE_2X2_BLOCK.ordinal -> {
                (holder as Block2x2CellSlideShowViewHolder).bind(article, View.OnClickListener {
                    listener.onClick(
                        article
                    )
                })
            }
        }
    }

    private fun getItem(position: Int): Block.ArticlePreviewView {
        return articles[position]
    }

    fun addInitialData(items: List<Block.ArticlePreviewView>) {
        // The old list is the live articles reference, so the diff must be computed before addAll
        // mutates it; with 3 items held and 2 added, the old size is 3 and the new size is 5.
        val diffUtilCallback = Block2x2DiffCallback(articles, articles + items)
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
        articles.addAll(items)
        // Dispatched after the list is updated so the adapter's item count matches the inserted
        // positions.
        diffResult.dispatchUpdatesTo(this)
    }

    fun setListener(listener: Article2x2ClickListener) {
        this.listener = listener
    }
}
