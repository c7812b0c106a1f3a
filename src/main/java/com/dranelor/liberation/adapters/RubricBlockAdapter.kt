/*
 * Turns a list of Block items into RecyclerView rows for a rubric feed. It picks a layout and
 * holder for each item type and passes shared click listeners, view models and the lifecycle owner
 * into each bind. getItemViewType runs before onCreateViewHolder. For recommendation blocks it
 * lazily creates one OutbrainArticleManager per position once the adapter is attached, so later
 * create calls route those rows to that manager. The PDF row uses one cached holder that is fed by
 * an observer on EvdarixManager.lastIssue, and every horizontal section holder receives the same
 * view pool.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.BlockCondensedViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockFreeArticlesViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockHorizontalSectionArticlesViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockInfeedPdfViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockInfeedWebViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockSectionFooterViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockSectionHeaderViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockSectionPromoViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockStandardViewHolder
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.firebase.features.WebViewConfig
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.sdk.outbrain.OutbrainArticleManager
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.views.favorite.BookmarkScreen

/**
 * audioPlayerViewModel and articleViewModel may be null for most rows, but horizontal article
 * sections need both. Creating that holder dereferences them with !!, which throws
 * NullPointerException if either is missing. isFavoriteView only switches the condensed layout,
 * and isPodcastRubricFragment only reaches the condensed holder.
 */
class RubricBlockAdapter(
    lifecycleOwner: LifecycleOwner,
    outbrainViewModel: OutbrainInFeedViewModel? = null,
    private val audioPlayerViewModel: AudioPlayerViewModel? = null,
    private val articleViewModel: ArticleViewModel? = null,
    private val isPodcastRubricFragment: Boolean = false,
    private val screen: BookmarkScreen,
    private val isFavoriteView: Boolean = false
) : RubricBaseAdapter(lifecycleOwner, outbrainViewModel) {
    /**
     * Handed to every horizontal section holder created below, so they all draw from one cache of
     * views.
     */
    private val recycledViewPoolHorizontal = RecyclerView.RecycledViewPool()

    /**
     * Set in onAttachedToRecyclerView and read by getItemViewType, which needs it to build
     * OutbrainArticleManager instances. While it is null, no manager is created.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Created at most once, on the first TYPE_PDF request. Later TYPE_PDF requests return this
     * same holder instead of inflating a new one.
     */
    private var blockInfeedPdfViewHolder: BlockInfeedPdfViewHolder? = null

    init {
        recycledViewPoolHorizontal.setMaxRecycledViews(
            0,
            10
        ) // Set the maximum number of views to cache for view type 0

        // Caps cached condensed article rows in the vertical pool at 10, the same limit the
        // horizontal pool gets for type 0.
        recycledViewPoolVertical.setMaxRecycledViews(TypeViewHolder.TYPE_ARTICLE_CONDENSATE.ordinal, 10)
        // This runs after the horizontal pool property exists because Kotlin runs property
        // initializers and init blocks in source order. clear() drops cached views but keeps the
        // caps set just above.
        clearRecycledViewPools()
    }

    lateinit var homeInfeedClickListener: HomeInfeedClickListener

    init {
        // Starts as a no-op object so every bind below always has a listener to pass. Because the
        // property is public and mutable, it can be replaced to react to rubric, newspaper, live,
        // see-more and web view clicks.
        homeInfeedClickListener = object : HomeInfeedClickListener {
            override fun onRubricClick(rubric: Rubric) {}
            override fun onNewsPaperClick() {}
            override fun onOpenLive() {}
            override fun onSeeMoreClick(webViewConfig: WebViewConfig) {}
            override fun onWebViewClick(webViewConfig: WebViewConfig) {}
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so that getItemViewType can create Outbrain managers only after the list exists.
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Asks each existing Outbrain manager whether it owns this view type. Map values are
        // nullable, and a null entry never matches.
        val outbrainArticleManager = outbrainArticleManagers.values.find { articleManager ->
            articleManager?.doesViewTypeBelongToSmartFeed(viewType) == true
        }

        return when {
            // If the owning manager returns no holder, creation falls back to the base adapter.
            outbrainArticleManager != null -> outbrainArticleManager.getSmartFeedItemCreateViewHolder()
                ?: super.onCreateViewHolder(
                    parent,
                    viewType
                )

            viewType == TypeViewHolder.TYPE_ARTICLE_STANDARD.ordinal -> {
                val view = inflater.inflate(R.layout.item_block_standard, parent, false)
                BlockStandardViewHolder(view)
            }

            viewType == TypeViewHolder.TYPE_ARTICLE_CONDENSATE.ordinal -> {
                // Favorites screens inflate their own condensed layout, but both layouts are bound
                // by the same holder class.
                val layoutResId = if (isFavoriteView)
                    R.layout.item_block_condensed_favorites
                else
                    R.layout.item_block_condensed
                val view = inflater.inflate(layoutResId, parent, false)
                BlockCondensedViewHolder(view)
            }

            viewType == TypeViewHolder.TYPE_LIVE.ordinal -> {
                val view = inflater.inflate(R.layout.item_block_live_news, parent, false)
                LiveAdapter.LiveNewsViewHolder(view)
            }

            viewType == TypeViewHolder.TYPE_FREE_ARTICLES.ordinal -> {
                val view = inflater.inflate(R.layout.item_block_free_articles, parent, false)
                BlockFreeArticlesViewHolder(view)
            }

            viewType == TypeViewHolder.TYPE_HEADING_SECTION.ordinal -> {
                val view = inflater.inflate(R.layout.item_block_section_header, parent, false)
                BlockSectionHeaderViewHolder(view)
            }

            viewType == TypeViewHolder.TYPE_FOOTER_SECTION.ordinal -> {
                val view = inflater.inflate(R.layout.item_block_section_footer, parent, false)
                BlockSectionFooterViewHolder(view)
            }

            viewType == TypeViewHolder.TYPE_SECTION_PROMO.ordinal -> {
                val view = inflater.inflate(R.layout.item_block_section_promo, parent, false)
                BlockSectionPromoViewHolder(view)
            }

            // A single PDF holder is reused and kept in sync with the last issue
            viewType == TypeViewHolder.TYPE_PDF.ordinal -> blockInfeedPdfViewHolder
                ?: inflater.inflate(
                    R.layout.item_block_pdf, parent, false
                ).let { view ->
                    BlockInfeedPdfViewHolder(view)
                        .also { blockInfeedPdfViewHolder = it }
                        .also {
                            // The observer is registered only when the cached holder is first
                            // created, so a single subscription feeds it. Each emission binds the
                            // first element of the first entry's list, or null when the issue map
                            // or that list is empty.
                            with(EvdarixManager.lastIssue) {
                                observe(lifecycleOwner) { pdfItemViews ->
                                    blockInfeedPdfViewHolder?.bind(pdfItemViews?.entries?.firstOrNull()?.value?.firstOrNull())
                                }
                            }
                        }
                }

            viewType == TypeViewHolder.TYPE_WEB_VIEW.ordinal -> {
                val view = inflater.inflate(R.layout.item_block_infeed_web, parent, false)
                BlockInfeedWebViewHolder(view)
            }

            viewType == TypeViewHolder.TYPE_HORIZONTAL_ARTICLE_SECTION.ordinal -> {
                val view =
                    inflater.inflate(R.layout.item_block_horizontal_section_article, parent, false)
                // Every horizontal section holder gets the same scroll listener and the same pool.
                // The !! calls make both view models a precondition for this row type.
                BlockHorizontalSectionArticlesViewHolder(
                    uiScrollListener,
                    recycledViewPoolHorizontal,
                    view,
                    audioPlayerViewModel!!,
                    articleViewModel!!
                )
            }

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each branch casts the Block to the class its view type implies. A Block whose
        // typeViewHolder disagrees with its class therefore fails with ClassCastException.
        val item = getItem(position)
        when (holder.itemViewType) {
            // The click lambdas ignore their argument and forward the bound preview with true as
            // the second flag.
            TypeViewHolder.TYPE_ARTICLE_STANDARD.ordinal -> (item as Block.ArticlePreviewView).also {
                (holder as BlockStandardViewHolder).bind(
                    it, { _ -> onArticleClickListener?.onClick(it, true) },
                    lifecycleOwner, screen, audioPlayerViewModel, articleViewModel
                )
            }

            TypeViewHolder.TYPE_ARTICLE_CONDENSATE.ordinal -> (item as Block.ArticlePreviewView).also {
                (holder as BlockCondensedViewHolder).bind(
                    it, { _ -> onArticleClickListener?.onClick(it, true) },
                    lifecycleOwner, isPodcastRubricFragment, isLastElementOfSection(position),
                    screen, audioPlayerViewModel, articleViewModel
                )
            }

            TypeViewHolder.TYPE_FREE_ARTICLES.ordinal -> (item as Block.ArticlePreviewView).also {
                (holder as BlockFreeArticlesViewHolder).bind(
                    it, { _ -> onArticleClickListener?.onClick(it, true) },
                    lifecycleOwner, isLastElementOfSection(position), screen,
                    audioPlayerViewModel, articleViewModel
                )
            }

            // The fourth argument is true only when a next item exists and is not a LiveView. For
            // example, with live items at 3 and 4 and a heading at 5, position 4 gets true and
            // position 3 gets false. A live item at the very end of the list also gets false.
            TypeViewHolder.TYPE_LIVE.ordinal -> (holder as LiveAdapter.LiveNewsViewHolder).bindView(
                (item as Block.LiveView).live, onArticleClickListener,
                lifecycleOwner, position < adapterData.lastIndex
                    && adapterData[position + 1] !is Block.LiveView,
                screen, position = position, audioPlayerViewModel = audioPlayerViewModel, articleViewModel = articleViewModel
            )

            TypeViewHolder.TYPE_WEB_VIEW.ordinal -> (item as Block.WebViewSection).also {
                (holder as BlockInfeedWebViewHolder).bindview(
                    it.webViewConfig,
                    this.homeInfeedClickListener
                )
            }
            // The PDF content arrives through the lastIssue observer set up at creation, so
            // binding here only attaches the click listener.
            TypeViewHolder.TYPE_PDF.ordinal -> (holder as BlockInfeedPdfViewHolder).also {
                it.bindListener(
                    this.homeInfeedClickListener
                )
            }

            TypeViewHolder.TYPE_HEADING_SECTION.ordinal -> (item as Block.HeadingSection).also {
                (holder as BlockSectionHeaderViewHolder).bindView(
                    it.rubric,
                    it.verticalSectionType,
                    this.homeInfeedClickListener
                )
            }

            TypeViewHolder.TYPE_FOOTER_SECTION.ordinal -> (item as Block.FooterSection).also {
                (holder as BlockSectionFooterViewHolder).bindView(
                    it.rubric,
                    it.verticalSectionType,
                    this.homeInfeedClickListener
                )
            }

            TypeViewHolder.TYPE_SECTION_PROMO.ordinal -> (holder as BlockSectionPromoViewHolder).bindView(
                lifecycleOwner
            )

            TypeViewHolder.TYPE_HORIZONTAL_ARTICLE_SECTION.ordinal -> (item as Block.HomeHorizontalSection)
                .also {
                    (holder as BlockHorizontalSectionArticlesViewHolder).bindView(
                        it,
                        homeInfeedClickListener,
                        onArticleClickListener,
                        uiScrollListener,
                        lifecycleOwner
                    )
                }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * True when the next item starts a new section or closes one. For example, if position 6 is
     * followed by a FooterSection at 7, position 6 gets true. For the last item, getOrElse yields
     * null, which becomes false.
     */
    private fun isLastElementOfSection(position: Int) =
        adapterData.getOrElse(position + 1) {
            null
        }?.let { it is Block.FooterSection || it is Block.HeadingSection } ?: false

    override fun getItemViewType(position: Int): Int {
        // Check if the item at this position is being handled by an OutbrainArticleManager
        val outbrainArticleManager = outbrainPositions.find { it == position }
            ?.let { outbrainArticleManagers[it] }

        if (outbrainArticleManager != null) {
            // If it's handled by the OutbrainArticleManager, return the appropriate view type
            return outbrainArticleManager.getSmartFeedWidgetViewType()
        }

        val item: Block? = getItem(position)

        // If the item is a recommendation block, return the corresponding view type
        return when {
            item is Block.OutbrainRecommendationBlockView -> {
                val outbrainWidgetId = item.outbrainId

                // Check if a manager already exists for this position
                if (!outbrainArticleManagers.containsKey(position)) {
                    // If not, add it to the list and create an OutbrainArticleManager
                    recyclerView?.let { recycler ->
                        val articleManager = OutbrainArticleManager(
                            recycler, null, outbrainWidgetId, true
                        )
                        outbrainArticleManagers[position] = articleManager
                        outbrainPositions.add(position)  // Ensure we add it to outbrainPositions
                    }
                }

                // Return the corresponding view type from the OutbrainArticleManager
                outbrainArticleManagers[position]?.getSmartFeedWidgetViewType()
                    ?: TypeViewHolder.TYPE_OUTBRAIN_RECOMMENDATION.ordinal
            }
            else -> item?.typeViewHolder?.ordinal ?: super.getItemViewType(position)
        }
    }

    override fun refreshData(
        data: List<Block>,
        needPagination: Boolean,
    ) {
        super.refreshData(data, needPagination)
        // Called after the base class has taken the new data. The PDF row itself changes only
        // through the lastIssue observer registered when its holder was created.
        EvdarixManager.getLastIssue()
    }

    /**
     * Overrides the base version so that the horizontal pool is emptied as well. It is called once
     * from init and can be called again by users of the adapter.
     */
    override fun clearRecycledViewPools() {
        recycledViewPoolVertical.clear()
        recycledViewPoolHorizontal.clear()
    }
}
