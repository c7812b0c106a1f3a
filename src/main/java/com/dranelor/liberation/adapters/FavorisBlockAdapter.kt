/*
 * Specializes the favorites base adapter so that every position, whatever its view type, is
 * created from block_condensed as a BlockCondensedViewHolder and bound as an ArticlePreviewView.
 * Binding passes the screen, the optional audio and article view models, and whether the row is
 * the last of its section, which is worked out from the next entry in adapterData. Each instance
 * has its own horizontal view pool while sharing the vertical pool in the companion object, and
 * both are capped and cleared when the instance is created.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.BlockCondensedViewHolder
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.views.favorite.BookmarkScreen

class FavorisBlockAdapter(
    lifecycleOwner: LifecycleOwner,
    outbrainViewModel: OutbrainInFeedViewModel? = null,
    private val audioPlayerViewModel: AudioPlayerViewModel? = null,
    private val articleViewModel: ArticleViewModel? = null,
    private val isPodcastRubricFragment: Boolean = false,
    private val screen: BookmarkScreen,
    private val isFavoriteView: Boolean = false,
) :
    FavorisBaseAdapter(
        lifecycleOwner,
        outbrainViewModel
    ) {

    /**
     * Per instance, unlike the vertical pool inherited from the companion object.
     */
    private val recycledViewPoolHorizontal = RecyclerView.RecycledViewPool()

    init {
        // Keeps at most ten recycled views of view type 0.
        recycledViewPoolHorizontal.setMaxRecycledViews(0, 10)
        // The vertical pool is shared, so this cap applies to every adapter using it.
        recycledViewPoolVertical.setMaxRecycledViews(TypeViewHolder.TYPE_ARTICLE_CONDENSATE.ordinal, 10)
        // Runs the override below, which also clears the horizontal pool; that pool is declared
        // above this init block, so it is already set when this runs.
        clearRecycledViewPools()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BlockCondensedViewHolder(inflater.inflate(R.layout.block_condensed, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Every item must be an ArticlePreviewView, since the cast throws for any other Block.
        item as Block.ArticlePreviewView
        (holder as BlockCondensedViewHolder).bind(
            article = item,
            listener = {
                onArticleClickListener?.onClick(item)
            },
            observer = lifecycleOwner,
            isPodcastRubricFragment = isPodcastRubricFragment,
            isLastElementOfSection = isLastElementOfSection(position),
            screen = screen,
            audioPlayerViewModel = audioPlayerViewModel,
            articleViewModel = articleViewModel,
        )
    }
    /**
     * Looks at adapterData, not the paging items: if position is 3 and adapterData[4] is a
     * FooterSection, the result is true; past the end getOrNull gives null and the result is
     * false.
     */
    private fun isLastElementOfSection(position: Int): Boolean {
        return when (adapterData.getOrNull(position + 1)) {
            is Block.FooterSection, is Block.HeadingSection -> true
            else -> false
        }
    }

    override fun refreshData(data: List<Block>, needPagination: Boolean) {
        super.refreshData(data, needPagination)
        // Called after each refresh; the value it returns is not used here.
        EvdarixManager.getLastIssue()
    }

    override fun clearRecycledViewPools() {
        recycledViewPoolVertical.clear()
        recycledViewPoolHorizontal.clear()
    }
}
