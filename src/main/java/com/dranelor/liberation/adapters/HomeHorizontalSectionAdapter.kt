/*
 * Shows a horizontal row of article thumbnails, each inflated from block_thumbnail and bound
 * through SectionItemViewHolder. The click listener, lifecycle owner and section type start as
 * null and must be set, normally through initAdapter, before rows are bound; until both the owner
 * and the type are set, binding does nothing. refreshData swaps in a new article list and redraws
 * all of it. Taps are forwarded to articleClickListener with the tapped article.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.SectionItemViewHolder
import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel

class HomeHorizontalSectionAdapter(
    private val audioPlayerViewModel: AudioPlayerViewModel? = null,
    private val articleViewModel: ArticleViewModel? = null,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * May stay null; a tap then does nothing.
     */
    var articleClickListener: HomeOnClickListener? = null
    var lifecycleOwner: LifecycleOwner? = null
    var horizontalSectionType: HorizontalSectionType? = null

    private val articles = ArrayList<Block.ArticlePreviewView>()

    /**
     * Sets the three values binding needs; call it before the first data refresh.
     */
    fun initAdapter(
        onArticleClickListener: HomeOnClickListener?,
        lifecycleOwner: LifecycleOwner,
        horizontalSectionType: HorizontalSectionType
    ) {
        articleClickListener = onArticleClickListener
        this.lifecycleOwner = lifecycleOwner
        this.horizontalSectionType = horizontalSectionType
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SectionItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.block_thumbnail, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Until both values are set, rows are left unbound; the non-null asserts below depend on
        // this check.
        if (horizontalSectionType != null && lifecycleOwner != null) {
            val item = articles[position]
            (viewHolder as SectionItemViewHolder).bind(
                article = item,
                horizontalSectionType = horizontalSectionType!!,
                listener = {
                    articleClickListener?.onClick(item)
                },
                lifecycleOwner = lifecycleOwner!!,
                audioPlayerViewModel = audioPlayerViewModel,
                articleViewModel = articleViewModel
            )
        }
    }

    // Replace the items shown in the RecyclerView
    fun refreshData(items: List<Block.ArticlePreviewView>) {
        articles.clear()
        articles.addAll(items)
        // The whole row is redrawn, since no item-level change is reported.
        notifyDataSetChanged()
    }
}
