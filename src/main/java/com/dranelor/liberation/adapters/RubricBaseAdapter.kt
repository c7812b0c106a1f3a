/*
 * Supplies the shared view holder creation and binding for rubric lists whose items arrive as
 * paged Block values, plus a separately held mutable block list that may end in an end-of-page
 * loader. Outbrain smart-feed managers are registered per position through setOBSmartFeed and are
 * consulted first when a holder is created. Any view type a manager claims is built by that
 * manager, and binding skips it. A manager must be registered before its view type is created, or
 * that type falls through to the banner, title or loader branches. Subclasses add their own view
 * types and hand the rest to this class.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.BlockGoogleBannerViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockRubricTitleViewHolder
import com.dranelor.liberation.adapters.viewholders.article.EndOfArticleViewHolder
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.sdk.outbrain.OutbrainArticleManager
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel

abstract class RubricBaseAdapter(
    protected val lifecycleOwner: LifecycleOwner,
    private val outbrainViewModel: OutbrainInFeedViewModel? = null
) : PagingDataAdapter<Block, RecyclerView.ViewHolder>(diffCallback) {

    var onArticleClickListener: HomeOnClickListener? = null
    /**
     * Starts false and is handed to every banner holder created here, so all banners of one
     * adapter share this one value.
     */
    val uiScrollListener = MutableLiveData(false)
    /**
     * Kept apart from the paged items that getItem reads. refreshData, addData and the loader
     * helpers edit only this list, and hasData reports only on it.
     */
    protected val adapterData: MutableList<Block> = mutableListOf()

    protected var outbrainArticleManager: OutbrainArticleManager? = null
    protected var outbrainPositions: MutableList<Int> = mutableListOf()
    /**
     * Keyed by adapter position, and a null value is allowed but never claims a view type. Because
     * mutableMapOf keeps insertion order, when several managers claim the same view type the
     * earliest registered one wins.
     */
    protected var outbrainArticleManagers: MutableMap<Int, OutbrainArticleManager?> = mutableMapOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        android.util.Log.d("RubricBaseAdapter", "onCreateViewHolder - viewType: $viewType, managers: ${outbrainArticleManagers.size}")
        
        // Check if any of the Outbrain managers can create this ViewHolder type
        // Try each manager until one handles this specific viewType
        val outbrainArticleManagerForType = outbrainArticleManagers.values.firstOrNull { manager ->
            val belongs = manager?.doesViewTypeBelongToSmartFeed(viewType) ?: false
            android.util.Log.d("RubricBaseAdapter", "Checking manager - viewType: $viewType, belongs: $belongs")
            belongs
        }
        
        // Outbrain managers are checked before the built-in types, so a manager that claims a
        // built-in ordinal takes that type over.
        return when {
            outbrainArticleManagerForType != null -> {
                android.util.Log.d("RubricBaseAdapter", "Creating Outbrain ViewHolder for viewType: $viewType")
                outbrainArticleManagerForType.getSmartFeedItemCreateViewHolder()
            }
            // Both banner kinds share one layout and one holder class and differ only in their
            // view type value.
            viewType == TypeViewHolder.TYPE_AD_BANNER.ordinal || viewType == TypeViewHolder.TYPE_ABO_BANNER.ordinal -> {
                BlockGoogleBannerViewHolder(
                    inflater.inflate(R.layout.block_google_ad_banner, parent, false) as ViewGroup,
                    uiScrollListener
                )
            }
            viewType == TypeViewHolder.TYPE_RUBRIC_TITLE.ordinal -> {
                BlockRubricTitleViewHolder(
                    inflater.inflate(R.layout.block_rubric_title, parent, false)
                )
            }
            else -> {
                // Any view type not matched above, including an Outbrain type no manager claims,
                // gets the loader layout.
                EndOfArticleViewHolder(inflater.inflate(R.layout.item_data_loader, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skip binding for Outbrain ViewHolders (viewType >= 3000)
        if (holder.itemViewType >= 3000) {
            return
        }
        
        // The casts below assume that a banner position holds a GoogleAdsBlockView and a title
        // position holds an ArticlePreviewView. Otherwise they throw. Other view types, such as
        // the loader, are left unbound.
        val item = getItem(position)
        when (holder.itemViewType) {
            TypeViewHolder.TYPE_AD_BANNER.ordinal, TypeViewHolder.TYPE_ABO_BANNER.ordinal -> {
                val adItem = item as Block.GoogleAdsBlockView
                (holder as BlockGoogleBannerViewHolder).bindView(adItem.articleViewGoogleBanner, lifecycleOwner)
            }
            TypeViewHolder.TYPE_RUBRIC_TITLE.ordinal -> {
                val articlePreviewView = (item as Block.ArticlePreviewView)
                (holder as BlockRubricTitleViewHolder).bind(articlePreviewView.title)
            }
        }
    }

    fun hasData() = adapterData.size > 0

    open fun refreshData(data: List<Block>, needPagination: Boolean = true) {
        adapterData.clear()
        adapterData.addAll(data)
        // Appending the loader gives the list a trailing item that shows more is coming. Passing
        // false leaves the list ending on its last real block.
        if (needPagination) {
            adapterData.add(Block.EndOfPageLoader)
        }
        // The whole list is redrawn instead of being diffed.
        notifyDataSetChanged()
    }

    fun addData(data: List<Block>) {
        if (data.isNotEmpty()) {
            // Insert the new items before the end-of-page loader
            if (adapterData.contains(Block.EndOfPageLoader)) {
                // With [A, B, Loader] the size is 3, so startIndex is 2, and adding [C] gives [A,
                // B, C, Loader], which keeps the loader last.
                val startIndex = adapterData.size - 1
                adapterData.addAll(startIndex, data)
                notifyDataSetChanged()
            } else {
                // No loader yet, so the loader is appended after the data.
                val startIndex = adapterData.size
                adapterData.addAll(data)
                adapterData.add(Block.EndOfPageLoader)
                notifyDataSetChanged()
            }
        } else {
            // An empty page is taken as the end of the data, so the loader is removed.
            removeEndOfPageLoader()
        }
    }

    fun setOutbrainPosition(position: Int) {
        // Each position is recorded once. A repeat call neither adds it again nor triggers a
        // redraw.
        if (!outbrainPositions.contains(position)) {
            outbrainPositions.add(position)
            notifyItemChanged(position)
        }
    }

    fun setOBSmartFeed(articleManager: OutbrainArticleManager?, position: Int) {
        android.util.Log.d("RubricBaseAdapter", "setOBSmartFeed - position: $position, manager: ${articleManager != null}, widgetId: ${articleManager?.let { "exists" } ?: "null"}")
        
        // Add to the managers map first, so onCreateViewHolder can find it
        outbrainArticleManagers[position] = articleManager
        
        // Unlike setOutbrainPosition, this always replaces the manager and always redraws the row,
        // even when the position was already recorded.
        if (!outbrainPositions.contains(position)) {
            outbrainPositions.add(position)
        }
        
        android.util.Log.d("RubricBaseAdapter", "After setOBSmartFeed - outbrainPositions: $outbrainPositions, managers count: ${outbrainArticleManagers.size}")
        notifyItemChanged(position)
    }

    /**
     * Clears Outbrain state in the adapter for premium users
     */
    open fun clearOutbrainStateForPremiumUser() {
        // Only the manager map is emptied, and outbrainPositions keeps its entries. Holders
        // created afterwards find no manager, so Outbrain view types fall through to the other
        // branches.
        outbrainArticleManagers.clear()
    }

    fun clearData() {
        adapterData.clear()
        notifyDataSetChanged()
    }

    fun addEndOfPageLoader() {
        if (!adapterData.contains(Block.EndOfPageLoader)) {
            adapterData.add(Block.EndOfPageLoader)
            notifyDataSetChanged()
        }
    }

    private fun removeEndOfPageLoader() {
        // The index is read to tell whether the loader is present before removing it.
        val indexOf = adapterData.indexOf(Block.EndOfPageLoader)
        if (indexOf != -1) {
            // remove drops only the first matching entry.
            adapterData.remove(Block.EndOfPageLoader)
            notifyDataSetChanged()
        }
    }

    open fun clearRecycledViewPools() {
        recycledViewPoolVertical.clear()
    }

    companion object {
        /**
         * Because the pool lives in the companion object, one pool is shared by every instance of
         * every subclass. Clearing it from one adapter clears it for all of them.
         */
        val recycledViewPoolVertical = RecyclerView.RecycledViewPool()

        val diffCallback = object : DiffUtil.ItemCallback<Block>() {

            // Only two ArticlePreviewView blocks with equal ids count as the same item. Every
            // other pair, even two loaders, is treated as different, so such items are replaced
            // rather than updated in place.
            override fun areItemsTheSame(oldItem: Block, newItem: Block) =
                oldItem is Block.ArticlePreviewView && newItem is Block.ArticlePreviewView && oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Block, newItem: Block) = oldItem == newItem
        }
    }
}
