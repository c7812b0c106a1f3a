/*
 * Shared RecyclerView adapter for block-based lists. It creates and binds the common rows from
 * adapterData: ad and subscription banners, Outbrain recommendations, rubric titles and the paging
 * loader. refreshData replaces everything and can append the EndOfPageLoader. addData appends a
 * page ahead of that loader, or removes the loader once a page comes back empty. Outbrain
 * recommendations are looked up in the optional view model at bind time. Positions flagged through
 * setOutbrainPosition or setOBSmartFeed make that row rebind.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.BlockGoogleBannerViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockOutbrainRecommendationViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockRubricTitleViewHolder
import com.dranelor.liberation.adapters.viewholders.EndOfPageLoaderViewHolder
import com.dranelor.liberation.adapters.viewholders.article.EndOfArticleViewHolder
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.sdk.outbrain.OutbrainArticleManager
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel
import com.dranelor.liberation.sdk.outbrain.RecommendationStatus

/**
 * lifecycleOwner is passed to banner holders when they bind. outbrainViewModel may be null, and
 * then recommendation rows stay hidden.
 */
abstract class BaseAdapter(
    protected val lifecycleOwner: LifecycleOwner,
    private val outbrainViewModel: OutbrainInFeedViewModel? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Because it lives in the companion object, this pool is shared by every BaseAdapter
         * instance in the process.
         */
        val recycledViewPoolVertical = RecyclerView.RecycledViewPool()
    }

    var onArticleClickListener: HomeOnClickListener? = null

    /**
     * Starts false and is handed to every banner holder, so all banners of this adapter observe
     * the same value.
     */
    val uiScrollListener = MutableLiveData(false)
    /**
     * Holds one entry per row; onBindViewHolder indexes into it directly by adapter position.
     */
    protected val adapterData = mutableListOf<Block>()

    /**
     * Keyed by raw adapter position. Entries are only added or replaced here, never removed.
     */
    protected var outbrainArticleManagers: MutableMap<Int, OutbrainArticleManager> = mutableMapOf()

    /**
     * Records the position and rebinds that row only on its first registration; repeated calls
     * with the same position do nothing.
     */
    fun setOutbrainPosition(position: Int) {
        if (!outbrainPositions.contains(position)) {
            outbrainPositions.add(position)
            notifyItemChanged(position)
        }
    }

    /**
     * Positions are stored as plain adapter indexes, and insertions or removals in adapterData do
     * not shift them.
     */
    protected var outbrainPositions: MutableList<Int> = mutableListOf()

    /**
     * Unlike setOutbrainPosition, this always stores the manager, replacing any earlier one for
     * the position, and always rebinds the row.
     */
    fun setOBSmartFeed(articleManager: OutbrainArticleManager, position: Int) {
        outbrainArticleManagers[position] = articleManager
        if (!outbrainPositions.contains(position)) {
            outbrainPositions.add(position)
        }
        notifyItemChanged(position)
    }

    // Subclasses give view types as TypeViewHolder ordinals, except BlockAdapter which gives the
    // ids; both are accepted here (ordinals stay below 2000, where the ids start).
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type not listed here, including 0 from the default getItemViewType, falls
        // through to the article container holder.
        return when (viewType) {
            TypeViewHolder.TYPE_AD_BANNER.ordinal, TypeViewHolder.TYPE_ABO_BANNER.ordinal,
            TypeViewHolder.TYPE_AD_BANNER.id, TypeViewHolder.TYPE_ABO_BANNER.id -> {
                BlockGoogleBannerViewHolder(
                    inflater.inflate(
                        R.layout.item_google_ad_banner, parent, false
                    ) as ViewGroup, uiScrollListener
                )
            }

            TypeViewHolder.TYPE_OUTBRAIN_RECOMMENDATION.ordinal, TypeViewHolder.TYPE_OUTBRAIN_RECOMMENDATION.id -> {
                BlockOutbrainRecommendationViewHolder(
                    inflater.inflate(
                        R.layout.item_outbrain_recommendation, parent, false
                    )
                )
            }

            TypeViewHolder.TYPE_RUBRIC_TITLE.ordinal, TypeViewHolder.TYPE_RUBRIC_TITLE.id -> {
                BlockRubricTitleViewHolder(
                    inflater.inflate(
                        R.layout.item_home_title_rubric, parent, false
                    )
                )
            }

            TypeViewHolder.TYPE_END_OF_PAGE_LOADER.ordinal, TypeViewHolder.TYPE_END_OF_PAGE_LOADER.id -> {
                EndOfPageLoaderViewHolder(
                    inflater.inflate(
                        R.layout.item_loader_end_of_page, parent, false
                    )
                )
            }

            else -> EndOfArticleViewHolder(
                inflater.inflate(
                    R.layout.item_article_container, parent, false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = adapterData[position]
        // Loader and article container rows have no branch here, so they are not bound by this
        // method.
        when (holder.itemViewType) {
            TypeViewHolder.TYPE_AD_BANNER.ordinal, TypeViewHolder.TYPE_ABO_BANNER.ordinal,
            TypeViewHolder.TYPE_AD_BANNER.id, TypeViewHolder.TYPE_ABO_BANNER.id -> {
                // A banner view type paired with a different Block subtype throws
                // ClassCastException here.
                element as Block.GoogleAdsBlockView
                (holder as BlockGoogleBannerViewHolder).bindView(
                    element.articleViewGoogleBanner,
                    lifecycleOwner
                )
            }

            TypeViewHolder.TYPE_OUTBRAIN_RECOMMENDATION.ordinal, TypeViewHolder.TYPE_OUTBRAIN_RECOMMENDATION.id -> {
                element as Block.OutbrainRecommendationBlockView
                // A missing view model or an unknown id gives null, which is treated the same as a
                // recommendation still loading: the row is hidden until it is rebound.
                when (val recommendation = outbrainViewModel?.getRecommendation(element.outbrainId)) {
                    null, is RecommendationStatus.Loading -> (holder as BlockOutbrainRecommendationViewHolder).hide()
                    is RecommendationStatus.Ok -> (holder as BlockOutbrainRecommendationViewHolder).bind(
                        recommendation.request,
                        recommendation.obRecommendation,
                        isLoading = false
                    )
                }
            }

            TypeViewHolder.TYPE_RUBRIC_TITLE.ordinal, TypeViewHolder.TYPE_RUBRIC_TITLE.id -> {
                element as Block.ArticlePreviewView
                (holder as BlockRubricTitleViewHolder).bind(element.title)
            }
        }
    }

    /**
     * With needPagination true, 3 blocks become 4 rows, the last being the loader.
     */
    open fun refreshData(data: List<Block>, needPagination: Boolean = true) {
        adapterData.clear()
        adapterData.addAll(data)
        if (needPagination) adapterData.add(Block.EndOfPageLoader)
        notifyDataSetChanged()
    }

    fun addData(data: List<Block>) {
        if (data.isNotEmpty()) {
            // Every method here that adds the loader puts it last, and addData inserts before it,
            // so size - 1 is the loader's index.
            if (adapterData.contains(Block.EndOfPageLoader)) {
                // Insert the new items before the trailing loader
                val loaderIndex = adapterData.size - 1
                adapterData.addAll(loaderIndex, data)
                notifyItemRangeInserted(loaderIndex, data.size)
            } else {
                // The old size is the index of the first new row. For example, 5 rows plus 3 new
                // blocks notify the range 5..8, which is four rows including the new loader.
                val oldLastIndex = adapterData.size
                adapterData.addAll(data)
                adapterData.add(Block.EndOfPageLoader)
                notifyItemRangeInserted(oldLastIndex, data.size + 1)
            }
        } else {
            // An empty page is taken as the end of paging, so the loader row is dropped.
            removeEndOfPageLoader()
        }
    }

    fun clearData() {
        adapterData.clear()
        notifyDataSetChanged()
    }

    /**
     * Guards against a second loader, which would break the last-index assumption in addData.
     */
    fun addEndOfPageLoader() {
        if (!adapterData.contains(Block.EndOfPageLoader)) {
            adapterData.add(Block.EndOfPageLoader)
            notifyItemInserted(adapterData.size - 1)
        }
    }

    /**
     * The index is looked up before removal because notifyItemRemoved needs the old position.
     */
    private fun removeEndOfPageLoader() {
        val indexOfPageLoader = adapterData.indexOf(Block.EndOfPageLoader)
        if (indexOfPageLoader != -1) {
            adapterData.remove(Block.EndOfPageLoader)
            notifyItemRemoved(indexOfPageLoader)
        }
    }

    /**
     * Since the pool is shared, this clears cached views for all adapters using it, not just this
     * one.
     */
    open fun clearRecycledViewPools() {
        recycledViewPoolVertical.clear()
    }
}
