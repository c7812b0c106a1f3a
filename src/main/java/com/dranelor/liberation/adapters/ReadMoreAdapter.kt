/*
 * Shows the articles linked under an article as condensed rows, each bound with the host's
 * lifecycle owner and the article bookmark screen. Data comes in only through addInitialData,
 * which replaces the whole list and rebinds every row.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.BlockCondensedViewHolder
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.views.favorite.BookmarkScreen

/**
 * The articles linked under an article ("read more"), one condensed row each. A tap on a row runs
 * onArticleClickListener; bookmarks made here count for the article screen.
 */
class ReadMoreAdapter(
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read when the row is tapped, not when it is bound, so a listener set after binding still
     * applies; while null, taps do nothing.
     */
    var onArticleClickListener: ArticleOnClickListener? = null

    private val articles = ArrayList<Block.ArticlePreviewView>()

    /**
     * Clearing first makes a second call replace the rows instead of appending; no diff is
     * computed, so every row is rebound.
     */
    fun addInitialData(linkedContents: List<Block.ArticlePreviewView>) {
        articles.clear()
        articles.addAll(linkedContents)
        notifyDataSetChanged()
    }

    /**
     * There is one row type, so viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        BlockCondensedViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_block_condensed, parent, false)
        )

    override fun getItemCount(): Int = articles.size

    /**
     * The cast holds because onCreateViewHolder only builds BlockCondensedViewHolder. Only the
     * final row gets isLastElementOfSection; with 3 articles that is position 2.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val article = articles[position]
        (holder as BlockCondensedViewHolder).bind(
            article,
            { onArticleClickListener?.onClick(article) },
            lifecycleOwner,
            isLastElementOfSection = position == articles.lastIndex,
            screen = BookmarkScreen.ARTICLE
        )
    }
}
