/*
 * Supplies a paged RecyclerView adapter base for Block items: it picks a layout and view holder
 * from the TypeViewHolder ordinal, and binds banner, Outbrain and rubric title holders from the
 * item PagingDataAdapter returns for each position. Beside the paging data it keeps its own list,
 * adapterData, which the public functions rebuild and which ends with one Block.EndOfPageLoader
 * while more pages are expected. Every change this class makes to that list is followed by
 * notifyDataSetChanged, so the whole list is redrawn. Subclasses share the vertical view pool in
 * the companion object and may override refreshData and clearRecycledViewPools.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.BlockGoogleBannerViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockOutbrainRecommendationViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockRubricTitleViewHolder
import com.dranelor.liberation.adapters.viewholders.EndOfPageLoaderViewHolder
import com.dranelor.liberation.adapters.viewholders.article.EndOfArticleViewHolder
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel
import com.dranelor.liberation.sdk.outbrain.RecommendationStatus

abstract class FavorisBaseAdapter(
    protected val lifecycleOwner: LifecycleOwner,
    private val outbrainViewModel: OutbrainInFeedViewModel? = null

) : PagingDataAdapter<Block, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Not read in this class; subclasses call it when an article row is tapped, and nothing is
     * called while it is null.
     */
    var onArticleClickListener: HomeOnClickListener? = null

    /**
     * Starts at false and is handed to every banner view holder this adapter creates, so they all
     * share one LiveData instance.
     */
    val uiScrollListener = MutableLiveData(false)

    /**
     * Separate from the PagingDataAdapter items; refreshData, addData, clearData and the loader
     * functions are the only code here that change it.
     */
    protected val adapterData = mutableListOf<Block>()

    /**
     * Companion members exist once per process, so the diff callback and the vertical pool are
     * shared by every adapter instance and subclass.
     */
    companion object {

        //region DIFF CALLBACK

        val diffCallback = object : DiffUtil.ItemCallback<Block>() {
            override fun areItemsTheSame(oldItem: Block, newItem: Block): Boolean {
                // Items match by id, so both blocks must be ArticlePreviewView; the cast throws
                // ClassCastException for any other Block subtype.
                return (oldItem as Block.ArticlePreviewView).id == (newItem as Block.ArticlePreviewView).id
            }

            override fun areContentsTheSame(oldItem: Block, newItem: Block): Boolean {
                return oldItem == newItem
            }
        }
        //endregion

        val recycledViewPoolVertical = RecyclerView.RecycledViewPool()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Ad and subscription banners share the block_banner layout; any view type not matched
        // here, including an article type, gets an end-of-article holder.
        val holder = when {
            viewType == TypeViewHolder.TYPE_AD_BANNER.ordinal ||
                    viewType == TypeViewHolder.TYPE_ABO_BANNER.ordinal -> inflater.inflate(
                R.layout.block_banner,
                parent,
                false
            ).let { BlockGoogleBannerViewHolder(it as ViewGroup, uiScrollListener) }

            viewType == TypeViewHolder.TYPE_OUTBRAIN_RECOMMENDATION.ordinal -> {
                val view =
                    inflater.inflate(R.layout.block_outbrain_recommendation, parent, false)
                BlockOutbrainRecommendationViewHolder(view)
            }

            viewType == TypeViewHolder.TYPE_END_OF_PAGE_LOADER.ordinal -> {
                inflater.inflate(
                    R.layout.end_of_page_loader,
                    parent,
                    false
                ).let {
                    EndOfPageLoaderViewHolder(it)
                }
            }

            viewType == TypeViewHolder.TYPE_RUBRIC_TITLE.ordinal -> {
                val rubricTitleView =
                    inflater.inflate(R.layout.block_rubric_title, parent, false)
                BlockRubricTitleViewHolder(rubricTitleView)
            }

            else -> inflater.inflate(R.layout.end_article, parent, false).let {
                EndOfArticleViewHolder(
                    it
                )
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Loader and end-of-article holders have no branch, so they are shown as inflated with no
        // data bound.
        when (holder.itemViewType) {
            TypeViewHolder.TYPE_AD_BANNER.ordinal,
            TypeViewHolder.TYPE_ABO_BANNER.ordinal -> {
                item as Block.GoogleAdsBlockView
                (holder as BlockGoogleBannerViewHolder).bindView(
                    item.articleViewGoogleBanner,
                    lifecycleOwner
                )
            }

            TypeViewHolder.TYPE_OUTBRAIN_RECOMMENDATION.ordinal -> {
                item as Block.OutbrainRecommendationBlockView
                // Null when the adapter was built without an Outbrain view model, which the next
                // branch treats like loading.
                val status =
                    outbrainViewModel?.getRecommendation(item.outbrainId)

                when {
                    // The holder is hidden until a result is Ok; any other status leaves the
                    // holder as it was last bound.
                    status == null || status is RecommendationStatus.Loading -> (holder as BlockOutbrainRecommendationViewHolder).hide()
                    status is RecommendationStatus.Ok -> (holder as BlockOutbrainRecommendationViewHolder).bind(
                        status.request,
                        status.obRecommendation,
                        false
                    )
                }

            }

            TypeViewHolder.TYPE_RUBRIC_TITLE.ordinal -> {
                // A rubric title row reads only the title of an ArticlePreviewView.
                item as Block.ArticlePreviewView
                (holder as BlockRubricTitleViewHolder).bind(item.title)
            }
        }
    }

    //region PUBLIC FUNCTIONS
    fun hasData(): Boolean {
        return adapterData.size > 0
    }

    /**
     * Replaces everything; for example three blocks with needPagination true give four entries,
     * the last being the loader.
     */
    open fun refreshData(data: List<Block>, needPagination: Boolean = true) {
        adapterData.clear()
        adapterData.addAll(data)
        if (needPagination) {
            adapterData.add(Block.EndOfPageLoader)
        }
        notifyDataSetChanged()
    }

    fun addData(data: List<Block>) {
        if (data.isNotEmpty()) {
            // Inserts before the last index, which assumes the loader is last: [a, b, Loader] plus
            // [c] gives startIndex 2 and [a, b, c, Loader].
            if (adapterData.contains(Block.EndOfPageLoader)) {
                val startIndex = adapterData.size - 1
                adapterData.addAll(startIndex, data)
                notifyDataSetChanged()
            } else {
                val startIndex = adapterData.size
                adapterData.addAll(data)
                adapterData.add(Block.EndOfPageLoader)
                notifyDataSetChanged()
            }
        } else {
            // An empty page is taken to mean there is nothing more to load, so the trailing loader
            // is dropped.
            removeEndOfPageLoader()
        }
    }

    fun clearData() {
        adapterData.clear()
        notifyDataSetChanged()
    }

    fun addEndOfPageLoader() {
        // The check keeps the list from holding two loaders when this is called repeatedly.
        if (!adapterData.contains(Block.EndOfPageLoader)) {
            adapterData.add(Block.EndOfPageLoader)
            notifyDataSetChanged()
        }
    }
    //endregion

    //region PRIVATE FUNCTIONS

    private fun removeEndOfPageLoader() {
        // The index is read to tell whether the loader is present before removing it.
        val index = adapterData.indexOf(Block.EndOfPageLoader)
        if (index != -1) {
            adapterData.remove(Block.EndOfPageLoader)
            notifyDataSetChanged()
        }
    }
    //endregion

    open fun clearRecycledViewPools() {
        // The pool lives in the companion object, so this empties it for every adapter that uses
        // it.
        recycledViewPoolVertical.clear()
    }
}
