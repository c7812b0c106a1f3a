/*
 * Turns a list of Block items into feed rows by picking a layout and view holder for each view
 * type and binding that holder with click callbacks, the lifecycle owner and optional shared view
 * models. Before the Block type is checked, getItemViewType and onCreateViewHolder both give the
 * managers in outbrainArticleManagers first claim on a position or view type. onBindViewHolder
 * skips any view type of 3000 or above. The PDF row uses one cached holder, filled by an observer
 * on EvdarixManager.lastIssue, and refreshData calls EvdarixManager.getLastIssue after each
 * refresh. All horizontal sections share one recycled view pool.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.LiveAdapter.LiveNewsViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockCondensedViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockFreeArticlesViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockHorizontalSectionArticlesViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockInfeedPdfViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockInfeedWebViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockOutbrainRecommendationViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockSectionFooterViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockSectionHeaderViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockSectionPromoViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockStandardViewHolder
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.firebase.features.WebViewConfig
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.views.favorite.BookmarkScreen

/**
 * audioPlayerViewModel and articleViewModel are optional in general, but both must be non-null
 * whenever the data holds a TYPE_HORIZONTAL_ARTICLE_SECTION block, because onCreateViewHolder
 * applies !! to them for that type.
 */
class BlockAdapter(
    lifecycleOwner: LifecycleOwner,
    outbrainViewModel: OutbrainInFeedViewModel? = null,
    private val audioPlayerViewModel: AudioPlayerViewModel? = null,
    private val articleViewModel: ArticleViewModel? = null,
    private val isPodcastRubricFragment: Boolean = false,
    private val screen: BookmarkScreen,
    private val isFavoriteView: Boolean = false
) : BaseAdapter(lifecycleOwner, outbrainViewModel) {

    /**
     * Passed to every horizontal section holder, so their inner lists draw recycled item views
     * from one shared pool.
     */
    private val recycledViewPoolHorizontal = RecyclerView.RecycledViewPool()

    /**
     * Set when the first TYPE_PDF holder is created and returned again for every later TYPE_PDF
     * request, so the lastIssue observer is registered only once.
     */
    private var blockInfeedPdfViewHolder: BlockInfeedPdfViewHolder? = null

    init {
        // Allows up to 10 recycled views of type 0 in the horizontal pool and up to 10 condensed
        // article views in the vertical pool inherited from BaseAdapter.
        recycledViewPoolHorizontal.setMaxRecycledViews(0, 10)
        recycledViewPoolVertical.setMaxRecycledViews(TypeViewHolder.TYPE_ARTICLE_CONDENSATE.id, 10)
        clearRecycledViewPools()
    }

    /**
     * Defaults to a listener whose methods do nothing, so binds can pass it without null checks.
     * Callers replace it to react to web view, newspaper, see-more, rubric and live clicks.
     */
    var homeInfeedClickListener: HomeInfeedClickListener = object : HomeInfeedClickListener {
        override fun onWebViewClick(webViewConfig: WebViewConfig) {}
        override fun onNewsPaperClick() {}
        override fun onSeeMoreClick(webViewConfig: WebViewConfig) {}
        override fun onRubricClick(rubric: Rubric) {}
        override fun onOpenLive() {}
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Null managers are skipped. The first manager that says the view type belongs to its
        // smart feed creates the holder, and the return inside let exits onCreateViewHolder at
        // once.
        outbrainArticleManagers.values.firstOrNull { manager ->
            manager != null && manager.doesViewTypeBelongToSmartFeed(viewType)
        }?.let { manager ->
            return manager.getSmartFeedItemCreateViewHolder()
        }

        return when (viewType) {
            TypeViewHolder.TYPE_ARTICLE_STANDARD.id -> {
                val itemView = inflater.inflate(R.layout.view_holder_article_standard, parent, false)
                BlockStandardViewHolder(itemView)
            }

            TypeViewHolder.TYPE_ARTICLE_CONDENSATE.id -> {
                // Favorite lists use the card variant of the condensed layout, but the holder
                // class is the same.
                if (isFavoriteView) {
                    val itemView =
                        inflater.inflate(R.layout.view_holder_article_condensate_card, parent, false)
                    BlockCondensedViewHolder(itemView)
                } else {
                    val itemView =
                        inflater.inflate(R.layout.view_holder_article_condensate, parent, false)
                    BlockCondensedViewHolder(itemView)
                }
            }

            TypeViewHolder.TYPE_LIVE.id -> {
                val itemView = inflater.inflate(R.layout.block_item_live, parent, false)
                LiveNewsViewHolder(itemView)
            }

            TypeViewHolder.TYPE_FREE_ARTICLES.id -> {
                val itemView = inflater.inflate(R.layout.view_holder_article_free, parent, false)
                BlockFreeArticlesViewHolder(itemView)
            }

            TypeViewHolder.TYPE_HEADING_SECTION.id -> {
                val itemView: View =
                    inflater.inflate(R.layout.view_holder_section_header, parent, false)
                BlockSectionHeaderViewHolder(itemView)
            }

            TypeViewHolder.TYPE_FOOTER_SECTION.id -> {
                val itemView: View =
                    inflater.inflate(R.layout.view_holder_section_footer, parent, false)
                BlockSectionFooterViewHolder(itemView)
            }

            TypeViewHolder.TYPE_SECTION_PROMO.id -> {
                val itemView: View =
                    inflater.inflate(R.layout.view_holder_section_promo, parent, false)
                BlockSectionPromoViewHolder(itemView)
            }

            TypeViewHolder.TYPE_PDF.id -> {
                // Content is not bound in onBindViewHolder. The observer binds the first value of
                // the first map entry. A null map, no entries or an empty first list each lead to
                // bind(null).
                blockInfeedPdfViewHolder ?: run {
                    val itemView: View =
                        inflater.inflate(R.layout.view_holder_pdf_infeed, parent, false)
                    BlockInfeedPdfViewHolder(itemView).also { holder ->
                        blockInfeedPdfViewHolder = holder
                        EvdarixManager.lastIssue.observe(lifecycleOwner) { map ->
                            blockInfeedPdfViewHolder?.bind(map?.entries?.firstOrNull()?.value?.firstOrNull())
                        }
                    }
                }
            }

            TypeViewHolder.TYPE_WEB_VIEW.id -> {
                val itemView: View =
                    inflater.inflate(R.layout.view_holder_webview_infeed, parent, false)
                BlockInfeedWebViewHolder(itemView)
            }

            TypeViewHolder.TYPE_OUTBRAIN_RECOMMENDATION.id -> {
                val itemView: View = inflater.inflate(R.layout.item_outbrain_recommendation, parent, false)
                BlockOutbrainRecommendationViewHolder(itemView)
            }

            TypeViewHolder.TYPE_HORIZONTAL_ARTICLE_SECTION.id -> {
                val itemView = inflater.inflate(R.layout.view_holder_articles_horizontal_section, parent, false)
                // Fails with a NullPointerException if either view model was not supplied to the
                // constructor.
                BlockHorizontalSectionArticlesViewHolder(
                    uiScrollListener,
                    recycledViewPoolHorizontal,
                    itemView,
                    audioPlayerViewModel!!,
                    articleViewModel!!
                )
            }

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        // Holders with these view types get no binding from this adapter, and the position is not
        // read from adapterData.
        if (viewType >= 3000) {
            return
        }

        val item = adapterData[position]
        when (viewType) {
            TypeViewHolder.TYPE_ARTICLE_STANDARD.id -> {
                (holder as BlockStandardViewHolder)
                    .bind(
                        item as Block.ArticlePreviewView,
                        { _: View? -> onArticleClickListener?.onClick(item) },
                        lifecycleOwner,
                        screen = screen,
                        audioPlayerViewModel = audioPlayerViewModel,
                        articleViewModel = articleViewModel
                    )
            }

            TypeViewHolder.TYPE_ARTICLE_CONDENSATE.id -> {
                val viewholder= (holder as BlockCondensedViewHolder)
                // True when the next block opens or closes a section, so the holder can style the
                // final row of a section differently.
                val isLastItemOfSection = isLastElementOfSection(position)

                viewholder.bind(
                    item as Block.ArticlePreviewView,
                    { _: View? -> onArticleClickListener?.onClick(item) },
                    lifecycleOwner,
                    isPodcastRubricFragment,
                    isLastItemOfSection,
                    screen,
                    audioPlayerViewModel = audioPlayerViewModel,
                    articleViewModel = articleViewModel
                )
            }

            TypeViewHolder.TYPE_FREE_ARTICLES.id -> {
                val isLastItemOfSection = isLastElementOfSection(position)

                (holder as BlockFreeArticlesViewHolder).bind(
                    item as Block.ArticlePreviewView,
                    { _: View? -> onArticleClickListener?.onClick(item) },
                    lifecycleOwner,
                    isLastItemOfSection,
                    screen,
                    audioPlayerViewModel = audioPlayerViewModel,
                    articleViewModel = articleViewModel
                )
            }

            TypeViewHolder.TYPE_LIVE.id -> {
                // For a list of three items [LiveView, LiveView, HeadingSection], position 0 gives
                // false because the next item is live, position 1 gives true, and the last
                // position always gives false.
                val showBackground =  (position < adapterData.lastIndex && adapterData[position + 1] !is Block.LiveView)
                (holder as LiveNewsViewHolder)
                    .bindView(
                        (item as Block.LiveView).live,
                        onArticleClickListener,
                        lifecycleOwner,
                        showBackground,
                        screen,
                        fromHome = true,
                        position = position,
                        audioPlayerViewModel = audioPlayerViewModel,
                        articleViewModel = articleViewModel
                    )
            }

            // The web view holder receives only its config and the shared listener.
            TypeViewHolder.TYPE_WEB_VIEW.id -> {
                (holder as BlockInfeedWebViewHolder)
                    .bindview(
                        (item as Block.WebViewSection).webViewConfig,
                        homeInfeedClickListener
                    )
            }


            // Only the listener is attached here, because the issue data reaches this holder
            // through the observer set up at creation.
            TypeViewHolder.TYPE_PDF.id -> {
                (holder as BlockInfeedPdfViewHolder).bindListener(homeInfeedClickListener)
            }

            // Section header and footer both read rubric and verticalSectionType from their block
            // and share homeInfeedClickListener.
            TypeViewHolder.TYPE_HEADING_SECTION.id -> {
                (holder as BlockSectionHeaderViewHolder).bindView(
                    (item as Block.HeadingSection).rubric,
                    item.verticalSectionType,
                    homeInfeedClickListener
                )

            }

            TypeViewHolder.TYPE_FOOTER_SECTION.id -> {
                (holder as BlockSectionFooterViewHolder).bindView(
                    (item as Block.FooterSection).rubric,
                    item.verticalSectionType,
                    homeInfeedClickListener
                )

            }

            // The promo row needs only the lifecycle owner and no block data.
            TypeViewHolder.TYPE_SECTION_PROMO.id -> {
                (holder as BlockSectionPromoViewHolder).bindView(lifecycleOwner)

            }

            // The horizontal section receives the same uiScrollListener that was passed in when
            // the holder was created.
            TypeViewHolder.TYPE_HORIZONTAL_ARTICLE_SECTION.id -> {
                (holder as BlockHorizontalSectionArticlesViewHolder).bindView(
                    (item as Block.HomeHorizontalSection),
                    homeInfeedClickListener,
                    onArticleClickListener,
                    uiScrollListener,
                    lifecycleOwner
                )
            }

            else -> {
                // Types that this adapter does not handle are passed to BaseAdapter, including a
                // position that is not a smart-feed type.
                super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * getOrNull makes the last position return false instead of throwing. With 5 blocks, position
     * 4 looks up index 5, gets null, and so returns false.
     */
    private fun isLastElementOfSection(blockPosition: Int) : Boolean {
        val nextBlock =  adapterData.getOrNull(blockPosition + 1)
        return (nextBlock is Block.FooterSection || nextBlock is Block.HeadingSection)
    }

    override fun getItemViewType(position: Int): Int {
        // If a position is listed in outbrainPositions but has no manager, it falls back to the
        // view type of its Block.
        if (position in outbrainPositions) {
            outbrainArticleManagers[position]?.let {
                return it.getSmartFeedWidgetViewType()
            }
        }

        // The view type id comes from the Block, and onCreateViewHolder and onBindViewHolder match
        // on that same id.
        return getItem(position).typeViewHolder.id
    }

    private fun getItem(position: Int): Block {
        return adapterData[position]
    }

    override fun getItemCount(): Int {
        return adapterData.size
    }

    /**
     * After the base class stores the new data, this requests the latest issue. A result posted to
     * lastIssue reaches the cached PDF holder through its observer.
     */
    override fun refreshData(data: List<Block>, needPagination: Boolean) {
        super.refreshData(data, needPagination)

        EvdarixManager.getLastIssue()
    }

    /**
     * The id is derived from the block's hashCode. Blocks with equal hash codes therefore share an
     * id, and a block whose hash changes gets a new one.
     */
    override fun getItemId(position: Int): Long {
        return adapterData[position].hashCode().toLong()
    }

    /**
     * Empties the vertical pool inherited from BaseAdapter and the horizontal pool shared by the
     * section holders. init runs this once right after setting their limits.
     */
    override fun clearRecycledViewPools() {
        recycledViewPoolVertical.clear()
        recycledViewPoolHorizontal.clear()
    }
}
