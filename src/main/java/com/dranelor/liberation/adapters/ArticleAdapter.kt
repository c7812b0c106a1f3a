/*
 * Feeds an article's parsed elements to a RecyclerView by turning each element into a view type,
 * inflating a matching holder and binding the element to it. addInitialData rebuilds the backing
 * list: each TIME item and the items after it are folded into LiveBlock entries, and signature,
 * start-of-live and tag items move to the end. countLiveItems then sets the cutoff that collapses
 * long lives behind a "show more" row. getItemCount, getActualPosition and getItemViewType all
 * read that cutoff state, so positions past the cutoff map to -1 until the row is clicked. An
 * optional Outbrain manager adds one smart feed row at positionOutbrain, and its refreshes wait
 * while setIsScrolling reports scrolling.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.ArticleGoogleBannerViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockSectionPromoViewHolder
import com.dranelor.liberation.adapters.viewholders.DisplayMoreEventsViewHolder
import com.dranelor.liberation.adapters.viewholders.NotSupportedViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ArticleHeaderViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ArticleImageViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ArticleListViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ArticleReadAlsoViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ArticleSlideshowHeaderViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ArticleSummaryViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ArticleTagsViewHolder
import com.dranelor.liberation.adapters.viewholders.article.BlockClaimReviewHolder
import com.dranelor.liberation.adapters.viewholders.article.BlockFramedViewHolder
import com.dranelor.liberation.adapters.viewholders.article.BlockQuoteItaliqueViewHolder
import com.dranelor.liberation.adapters.viewholders.article.BlockQuoteViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ButtonAudioViewHolder
import com.dranelor.liberation.adapters.viewholders.article.EndOfArticleViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ImageOnClickListener
import com.dranelor.liberation.adapters.viewholders.article.LiveBlockViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ReadMoreViewHolder
import com.dranelor.liberation.adapters.viewholders.article.SignatureViewHolder
import com.dranelor.liberation.adapters.viewholders.article.StartOfLiveViewHolder
import com.dranelor.liberation.adapters.viewholders.article.SubscriptionViewHolder
import com.dranelor.liberation.adapters.viewholders.article.TextViewHolder
import com.dranelor.liberation.adapters.viewholders.article.WebViewHolder
import com.dranelor.liberation.adapters.viewholders.article.WebViewViewHolder
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.datasources.DropdownItem
import com.dranelor.liberation.fragments.ArticleFragment
import com.dranelor.liberation.models.Format
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.parser.business.block.LiveBlock
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.parser.view.ArticleViewElement
import com.dranelor.liberation.parser.view.block.ArticleViewBlock
import com.dranelor.liberation.parser.view.block.ArticleViewButtonBlock
import com.dranelor.liberation.parser.view.block.ArticleViewCheckNewsPromo
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.parser.view.block.ArticleViewReadMore
import com.dranelor.liberation.parser.view.block.ArticleViewSignature
import com.dranelor.liberation.parser.view.block.ArticleViewSlideshowHeader
import com.dranelor.liberation.parser.view.block.ArticleViewSubscriptionBlock
import com.dranelor.liberation.parser.view.block.StartOfLiveView
import com.dranelor.liberation.parser.view.html.ArticleViewHtml
import com.dranelor.liberation.parser.view.html.ArticleViewHtml.TagName
import com.dranelor.liberation.parser.view.html.ArticleViewHtml.Type
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlClaimReview
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlEmbed
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlFramed
import com.dranelor.liberation.parser.view.html.ArticleViewImage
import com.dranelor.liberation.parser.view.html.ArticleViewList
import com.dranelor.liberation.parser.view.html.ArticleViewReadAlso
import com.dranelor.liberation.parser.view.html.ArticleViewTags
import com.dranelor.liberation.sdk.outbrain.OutbrainAdapter
import com.dranelor.liberation.sdk.outbrain.OutbrainArticleManager
import com.dranelor.liberation.views.OnClickFlowAccountListener
import com.dranelor.liberation.views.favorite.BookmarkScreen

import java.util.concurrent.atomic.AtomicBoolean

/**
 * ArticleAdapter
 * Supports both regular HTML articles and live block articles
 */
class ArticleAdapter(
    val article: MutableList<ArticleViewElement> = mutableListOf(),
    private val isArticlePremium: Boolean,
    private val screen: BookmarkScreen,
    private val lifecycleOwner: LifecycleOwner,
    private val articleFragment: ArticleFragment,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OutbrainAdapter {

    /**
     * Number of LiveBlocks shown before the list is cut and the "show more" row appears; the row
     * is only used when the article holds more than this many.
     */
    private val maxliveitems = 10
    /**
     * Recomputed from scratch by countLiveItems after every addInitialData call.
     */
    private var liveItemsCount = 0
    /**
     * Twitter and Instagram embed WebViews keyed by the element's own position property as a
     * string, not by adapter position; a null value can be stored when a fresh bind returns no
     * WebView.
     */
    private val embedsWebViews = mutableMapOf<String, WebView?>()
    /**
     * Shared with every ArticleGoogleBannerViewHolder created here; it starts as false.
     */
    val uiScrollListener = MutableLiveData(false)
    /**
     * Index in article of the first LiveBlock, or -1 when there is none.
     */
    private var firstLiveItemPosition: Int = -1
    /**
     * Adapter position at which getItemViewType returns the smart feed widget type; it defaults to
     * 0, so until setOutbrainPosition is called the first row gets the widget type whenever the
     * manager supplies one.
     */
    private var positionOutbrain: Int = 0
    /**
     * Set by addInitialData to the size of the rebuilt list, the index just after its last
     * element; -1 before any data is added.
     */
    private var adjustedOutbrainPosition = -1

    /**
     * Null means no smart feed: getSmartFeedItemCount then adds no row and onCreateViewHolder
     * claims no view type for it.
     */
    private var outbrainArticleManager: OutbrainArticleManager? = null
    /**
     * True only when there are more than maxliveitems LiveBlocks; with showAllLiveItems it decides
     * whether the list is shown collapsed.
     */
    private var shouldShowMoreItem = false
    /**
     * Set by a click on the show-more row; nothing here resets it, so later addInitialData calls
     * keep the list expanded.
     */
    private var showAllLiveItems = false
    /**
     * Index just after the tenth LiveBlock; in collapsed mode it is the position of the show-more
     * row, and Int.MAX_VALUE means no cutoff.
     */
    private var cutoffPosition: Int = Int.MAX_VALUE
    fun getAdjustedOutbrainPosition():Int = adjustedOutbrainPosition

    /**
     * Live block WebViews keyed by adapter position, filled and pruned by onBindViewHolder so a
     * rebound LiveBlockViewHolder can be handed the WebView used at that position before.
     */
    private val webViewCache = mutableMapOf<Int, android.webkit.WebView>()

    // Smart feed state, using AtomicBoolean for thread-safe updates
    private val isScrolling = AtomicBoolean(false)
    /**
     * Raised by onSmartFeedReceived and cleared by notifySmartFeedChanged; it marks a refresh that
     * is still owed.
     */
    private val isSmartFeedReceived = AtomicBoolean(false)

    /**
     * Must be set before a header row is bound, because onBindViewHolder throws
     * IllegalStateException if it is null there.
     */
    var onSpinnerItemSelected: ((DropdownItem) -> Unit)? = null
    var photoLibeOnClickListener: ImageOnClickListener? = null
    var onArticleClickListener: ArticleOnClickListener? = null
    var onClickFlowAccountListener: OnClickFlowAccountListener? = null
    var onAuthorClickListener: ((Author) -> Unit)? = null

    /**
     * Scans the whole list once, counting LiveBlocks and recording where the tenth one ends.
     * Example: with 15 LiveBlocks at indices 3 to 17, the tenth is at 12, so cutoffPosition
     * becomes 13 and shouldShowMoreItem is true. With exactly 10 blocks the cutoff is recorded,
     * but shouldShowMoreItem stays false, so it is never used.
     */
    private fun countLiveItems() {
        // Reset first so that a reload with fewer blocks does not keep the previous cutoff.
        liveItemsCount = 0
        firstLiveItemPosition = -1
        cutoffPosition = Int.MAX_VALUE

        var firstFound = false
        for (i in article.indices) {
            if (article[i] is LiveBlock) {
                liveItemsCount++
                if (!firstFound) {
                    firstLiveItemPosition = i
                    firstFound = true
                }

                // The equality test records the cutoff once, at the tenth block, even when more
                // follow.
                if (liveItemsCount == maxliveitems) {
                    cutoffPosition = i + 1
                }
            }
        }

        shouldShowMoreItem = liveItemsCount > maxliveitems
        // Once expanded, the cutoff is cleared so later counts describe the full list.
        if (showAllLiveItems) {
            cutoffPosition = Int.MAX_VALUE
        }
    }

    /**
     * Chooses a holder class and layout from the view type produced by getItemViewType. The smart
     * feed check runs first, so a view type the manager claims takes precedence over any
     * TypeViewHolder id.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        if (outbrainArticleManager?.doesViewTypeBelongToSmartFeed(viewType) == true) {
            // If the manager returns no holder, the id falls through to the when below, where an
            // id it does not list gets the not-supported view.
            outbrainArticleManager?.getSmartFeedItemCreateViewHolder()?.let { viewHolder ->
                return viewHolder
            }
        }

        return when (viewType) {
            TypeViewHolder.TYPE_HEADER_ARTICLE.id -> {
                ArticleHeaderViewHolder(inflater.inflate(R.layout.item_header_article, parent, false))
            }

            TypeViewHolder.TYPE_HEADER_SLIDESHOW.id -> {
                ArticleSlideshowHeaderViewHolder(
                    inflater.inflate(
                        R.layout.item_header_article_slideshow,
                        parent,
                        false
                    )
                )
            }

            TypeViewHolder.TYPE_TITLE.id -> {
                TextViewHolder(inflater.inflate(R.layout.item_text_title, parent, false))
            }

            TypeViewHolder.TYPE_TEXT.id -> {
                TextViewHolder(inflater.inflate(R.layout.item_text, parent, false))
            }

            TypeViewHolder.TYPE_LIVE_BLOCK.id -> {
                LiveBlockViewHolder(inflater.inflate(R.layout.item_live_block, parent, false))
            }

            TypeViewHolder.TYPE_IMAGE.id -> {
                ArticleImageViewHolder(inflater.inflate(R.layout.item_image, parent, false))
            }

            TypeViewHolder.TYPE_BLOCKQUOTE.id -> {
                BlockQuoteViewHolder(
                    inflater.inflate(
                        R.layout.item_blockquote,
                        parent,
                        false
                    )
                )
            }

            TypeViewHolder.TYPE_ITALIQUE.id -> {
                BlockQuoteItaliqueViewHolder(
                    inflater.inflate(
                        R.layout.item_text_italique, parent, false
                    )
                )
            }

            TypeViewHolder.TYPE_FRAMED.id -> {
                BlockFramedViewHolder(inflater.inflate(R.layout.item_framed, parent, false))
            }

            TypeViewHolder.TYPE_CLAIM_REVIEW.id -> {
                BlockClaimReviewHolder(
                    inflater.inflate(R.layout.item_claim_review, parent, false)
                )
            }

            TypeViewHolder.TYPE_TWITTER.id, TypeViewHolder.TYPE_INSTAGRAM.id -> {
                // If inflating the WebView layout throws, a not-supported row is shown instead,
                // and onBindViewHolder skips it.
                try {
                    WebViewViewHolder(inflater.inflate(R.layout.item_webview, parent, false))
                } catch (e: Exception) {
                    createNotSupportedView(inflater, parent)
                }
            }
            // Show end of article view (last element of article in the app)
            TypeViewHolder.TYPE_END_OF_ARTICLE.id -> {
                EndOfArticleViewHolder(inflater.inflate(R.layout.item_end_of_article, parent, false))
            }

            TypeViewHolder.TYPE_SIGNATURE.id -> {
                SignatureViewHolder(inflater.inflate(R.layout.item_signature, parent, false))
            }

            TypeViewHolder.TYPE_READ_ALSO.id -> {
                ArticleReadAlsoViewHolder(
                    inflater.inflate(
                        R.layout.item_read_also,
                        parent,
                        false
                    )
                )
            }

            // The only holder here that receives the lifecycle owner at creation rather than at
            // bind time.
            TypeViewHolder.TYPE_READ_MORE.id -> {
                ReadMoreViewHolder(
                    inflater.inflate(R.layout.item_read_more, parent, false),
                    lifecycleOwner
                )
            }

            TypeViewHolder.TYPE_TAGS.id -> {
                ArticleTagsViewHolder(inflater.inflate(R.layout.item_tags, parent, false))
            }

            TypeViewHolder.TYPE_LIST.id -> {
                ArticleListViewHolder(inflater.inflate(R.layout.item_list, parent, false))
            }

            TypeViewHolder.TYPE_SUMMARY.id -> {
                ArticleSummaryViewHolder(
                    inflater.inflate(R.layout.item_summary, parent, false)
                )
            }

            // The inflated root is cast to ViewGroup, so item_under_google_banner must have a
            // ViewGroup at its root.
            TypeViewHolder.TYPE_GOOGLE_BANNER.id -> {
                ArticleGoogleBannerViewHolder(
                    inflater.inflate(
                        R.layout.item_under_google_banner,
                        parent,
                        false
                    )
                    as ViewGroup,
                    uiScrollListener
                )
            }

            // Undefined and iframe elements share the WebView layout with tweets and Instagram
            // posts but use WebViewHolder instead of WebViewViewHolder.
            TypeViewHolder.TYPE_UNDEFINED.id, TypeViewHolder.TYPE_IFRAME.id -> {
                try {
                    WebViewHolder(inflater.inflate(R.layout.item_webview, parent, false))

                } catch (e: Exception) {
                    createNotSupportedView(inflater, parent)
                }

            }

            TypeViewHolder.TYPE_SUBSCRIPTION_BLOCK.id -> {
                SubscriptionViewHolder(
                    inflater.inflate(
                        R.layout.item_subscription_block,
                        parent,
                        false
                    )
                )
            }

            TypeViewHolder.TYPE_AUDIO_BUTTON.id -> {
                ButtonAudioViewHolder(inflater.inflate(R.layout.item_audio_button, parent, false))
            }

            TypeViewHolder.TYPE_CHECK_NEWS_PROMO.id -> {
                BlockSectionPromoViewHolder(inflater.inflate(R.layout.item_check_news_promo, parent, false))
            }

            TypeViewHolder.TYPE_DISPLAY_MORE_EVENTS.id -> {
                DisplayMoreEventsViewHolder(
                    inflater.inflate(
                        R.layout.item_more_events_button,
                        parent,
                        false
                    )
                ).apply {
                    // The listener is set once at creation because onBindViewHolder returns early
                    // for this type. Setting showAllLiveItems makes getItemCount return the full
                    // size and getActualPosition map positions one to one, so after the full
                    // refresh the button's position shows the eleventh LiveBlock and the hidden
                    // rows follow it.
                    itemView.setOnClickListener {
                        // Show all live items
                        showAllLiveItems = true
                        notifyDataSetChanged()
                    }
                }
            }

            TypeViewHolder.TYPE_START_OF_LIVE.id -> {
                StartOfLiveViewHolder(
                    inflater.inflate(
                        R.layout.item_start_of_live,
                        parent,
                        false
                    )
                )
            }

            else -> {
                // Also reached by TYPE_PODCAST, TYPE_TIME and TYPE_OTHER, which have no branch of
                // their own.
                createNotSupportedView(inflater, parent)
            }
        }
    }

    private fun createNotSupportedView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): NotSupportedViewHolder {
        return NotSupportedViewHolder(
            layoutInflater.inflate(
                R.layout.item_not_supported,
                parent,
                false
            )
        )
    }

    /**
     * Binds the element at the mapped article index. Live blocks are matched by holder class, and
     * other rows by view type within two groups: HTML elements and block elements. Most casts rely
     * on onCreateViewHolder having built the holder class that matches the view type. A
     * not-supported holder left by a failed WebView inflation is skipped by the first check.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is NotSupportedViewHolder) {
            return
        }
        // The show-more row has no element behind it, because getActualPosition returns -1 for its
        // position, so it is left before the lookup.
        if (viewHolder.itemViewType == TypeViewHolder.TYPE_DISPLAY_MORE_EVENTS.id) {
            // Handled by itemView.setOnClickListener
            return
        }

        val actualPosition = getActualPosition(position)

        // Positions with no backing element are left unbound.
        if (actualPosition < 0 || actualPosition >= article.size) {
            return
        }

        val element = article[actualPosition]
        val viewType = viewHolder.itemViewType

        // Handle live blocks
        if (viewHolder is  LiveBlockViewHolder) {
            // getItem maps the position again to the same element; the safe cast leaves anything
            // that is not a LiveBlock untouched.
            val liveBlock = getItem(position) as? LiveBlock

            if (liveBlock != null) {
                // Check the WebView cache
                val existingWebView = webViewCache[position]
                // Pass the reusable WebView, and get back the result (the attached WebView or a new one)
                val attachedWebView: WebView? = viewHolder.bind(liveBlock, {}, photoLibeOnClickListener, lifecycleOwner, existingWebView)
                if (attachedWebView != null) {
                    // Save this active WebView to the cache
                    webViewCache[position] = attachedWebView
                } else {
                    // No WebView came back from binding, drop the cached one
                    webViewCache.remove(position)
                }
            }
        }
        // The live block branch does not return, so the same element is still checked against the
        // HTML and block groups below.
        if(element is ArticleViewHtml){
        when {
            // Titles and plain text share TextViewHolder and differ only in the layout inflated
            // for them.
            viewType == TypeViewHolder.TYPE_TITLE.id -> (viewHolder as TextViewHolder).bind(
                element,
                {},
                lifecycleOwner
            )

            viewType == TypeViewHolder.TYPE_TEXT.id -> (viewHolder as TextViewHolder).bind(
                element,
                {},
                lifecycleOwner
            )

            // An IMG-tagged element that is not an ArticleViewImage gets a PhotoLibe built from
            // its content string, with empty strings for the other fields and Format.UNKNOWN.
            viewType == TypeViewHolder.TYPE_IMAGE.id -> {
                if (element is ArticleViewImage) {
                    (viewHolder as ArticleImageViewHolder).bindView(
                        element.photoLibe,
                        photoLibeOnClickListener,
                        lifecycleOwner
                    )
                } else {
                    (viewHolder as ArticleImageViewHolder).bindView(
                        PhotoLibe(null, element.content, "", "", Format.UNKNOWN),
                        photoLibeOnClickListener,
                        lifecycleOwner
                    )
                }
            }

            // toBusinessType turns the embed's view-level type into an ArticleBusinessHtml
            // ordinal, or -1 when the element is not an embed or its type is not mapped.
            viewType == TypeViewHolder.TYPE_IFRAME.id -> {
                if (viewHolder is WebViewHolder) {
                    (viewHolder as WebViewHolder).bindView(
                        element, lifecycleOwner,
                        (element as? ArticleViewHtmlEmbed)?.type.toBusinessType()
                    )
                }
            }

            viewType == TypeViewHolder.TYPE_READ_ALSO.id -> {
                if (viewHolder is ArticleReadAlsoViewHolder && element is ArticleViewReadAlso) {
                    (viewHolder as ArticleReadAlsoViewHolder).bind(
                        element,
                        lifecycleOwner
                    )
                }
            }

            viewType == TypeViewHolder.TYPE_AUDIO_BUTTON.id -> {
                // Nothing to bind for HTML elements
            }

            viewType == TypeViewHolder.TYPE_UNDEFINED.id -> {
                if (viewHolder is WebViewHolder) {
                    (viewHolder as WebViewHolder).bindView(
                        element, lifecycleOwner, (element as? ArticleViewHtmlEmbed)?.type.toBusinessType()
                    )
                }

            }

            viewType == TypeViewHolder.TYPE_LIST.id -> if (viewHolder is ArticleListViewHolder && element is ArticleViewList) {
                (viewHolder as ArticleListViewHolder).bindView(
                    element,
                    lifecycleOwner
                )
            }

            // Summary rows reuse the ArticleViewList element; only the holder and layout differ
            // from a plain list.
            viewType == TypeViewHolder.TYPE_SUMMARY.id -> if (viewHolder is ArticleSummaryViewHolder && element is ArticleViewList) {
                (viewHolder as ArticleSummaryViewHolder).bindView(element, lifecycleOwner)
            }

            // Blockquotes and italic quotes receive only the raw content string, not the element.
            viewType == TypeViewHolder.TYPE_BLOCKQUOTE.id -> if (viewHolder is BlockQuoteViewHolder) {
                (viewHolder as BlockQuoteViewHolder).bind(element.content, lifecycleOwner)
            }

            viewType == TypeViewHolder.TYPE_ITALIQUE.id -> if (viewHolder is BlockQuoteItaliqueViewHolder) {
                (viewHolder as BlockQuoteItaliqueViewHolder).bind(
                    element.content,
                    lifecycleOwner
                )
            }

            viewType == TypeViewHolder.TYPE_FRAMED.id -> if (viewHolder is BlockFramedViewHolder && element is ArticleViewHtmlFramed) {
                (viewHolder as BlockFramedViewHolder).bind(element, lifecycleOwner)
            }

            viewType == TypeViewHolder.TYPE_CLAIM_REVIEW.id -> if (viewHolder is BlockClaimReviewHolder && element is ArticleViewHtmlClaimReview) {
                (viewHolder as BlockClaimReviewHolder).bind(element, lifecycleOwner)
            }

            viewType == TypeViewHolder.TYPE_TWITTER.id || viewType == TypeViewHolder.TYPE_INSTAGRAM.id -> {
                if (viewHolder is WebViewViewHolder && element is ArticleViewHtmlEmbed) {
                    // The cached WebView is tried first, and a fresh bind happens only when none
                    // is cached or binding with it returns null. Example: the first bind of an
                    // embed whose position is 4 finds nothing under "4", binds fresh and stores
                    // the result; a later rebind passes that WebView back and keeps it if that
                    // bind succeeds.
                    val webView = embedsWebViews[element.position.toString()]

                    if (webView == null || (viewHolder as WebViewViewHolder).bindView(
                            element,
                            viewType,
                            webView
                        ) == null
                    ) {
                        embedsWebViews[element.position.toString()] =
                            (viewHolder as WebViewViewHolder).bindView(element, viewType)
                    }
                }
            }
        }
    }
        else if(element is ArticleViewBlock){
            // Block elements are bound with the adapter's callbacks; the audio button also needs
            // the index of its header.
            when {
                viewType == TypeViewHolder.TYPE_AUDIO_BUTTON.id -> if (viewHolder is ButtonAudioViewHolder
                ) {

                    // Searches article indices, not adapter positions, and yields null when no
                    // header comes before the button.
                    val headerPosition = findHeaderPosition(actualPosition)

                    (viewHolder as ButtonAudioViewHolder).bindView(
                        articleFragment,
                        headerPosition
                    )
                }

                viewType == TypeViewHolder.TYPE_HEADER_ARTICLE.id -> {
                    if (element is ArticleViewHeader && viewHolder is ArticleHeaderViewHolder) {
                        // The elvis throw turns a missing spinner callback into an
                        // IllegalStateException at bind time instead of a silent no-op.
                        viewHolder.bindView(
                            onItemSelected = onSpinnerItemSelected
                                ?: throw IllegalStateException("onSpinnerItemSelected callback cannot be null for ArticleHeaderViewHolder"),
                            spinnerTitle = element.selectedTag,
                            onArticleClickListener = onArticleClickListener,
                            item = element,
                            imageOnClickListener = photoLibeOnClickListener,
                            lifecycleOwner = lifecycleOwner,
                            onAuthorClickListener = onAuthorClickListener
                        )
                    }
                }

                viewType == TypeViewHolder.TYPE_START_OF_LIVE.id -> {
                    if (element is StartOfLiveView) {
                        (viewHolder as StartOfLiveViewHolder).bind(element)
                    }
                }

                viewType == TypeViewHolder.TYPE_HEADER_SLIDESHOW.id -> {
                    if (viewHolder is ArticleSlideshowHeaderViewHolder && element is ArticleViewSlideshowHeader) {
                        viewHolder.bindView(element, photoLibeOnClickListener, lifecycleOwner)
                    }

                }

                // End-of-article rows show a static layout with nothing to bind.
                viewType == TypeViewHolder.TYPE_END_OF_ARTICLE.id -> {
                }

                viewType == TypeViewHolder.TYPE_SIGNATURE.id -> {
                    if (element is ArticleViewSignature) {
                        (viewHolder as SignatureViewHolder).bind(element, lifecycleOwner)

                    }

                }

                viewType == TypeViewHolder.TYPE_GOOGLE_BANNER.id -> {
                    if (element is ArticleViewGoogleBanner) {
                        (viewHolder as ArticleGoogleBannerViewHolder).bindView(
                            element,
                            lifecycleOwner
                        )

                    }
                }

                viewType == TypeViewHolder.TYPE_READ_MORE.id -> {
                    if (element is ArticleViewReadMore) {
                        (viewHolder as ReadMoreViewHolder).bindView(
                            element,
                            onArticleClickListener
                        )
                    }
                }

                viewType == TypeViewHolder.TYPE_TAGS.id -> {
                    if (element is ArticleViewTags) {
                        (viewHolder as ArticleTagsViewHolder).bindView(element)
                    }
                }

                viewType == TypeViewHolder.TYPE_SUBSCRIPTION_BLOCK.id -> {
                    if (element is ArticleViewSubscriptionBlock) {
                        (viewHolder as SubscriptionViewHolder).bind(
                            element.articleTitle,
                            onClickFlowAccountListener,
                            lifecycleOwner
                        )

                    }
                }

                viewType == TypeViewHolder.TYPE_CHECK_NEWS_PROMO.id -> {
                    // The promo holder gets a fixed true flag; the element itself is not passed.
                    if (viewHolder is BlockSectionPromoViewHolder) {
                        (viewHolder as BlockSectionPromoViewHolder).bindView(lifecycleOwner, true)
                    }
                }
            }
        }
    }

    /**
     * Maps by enum constant name, so the two enums may be ordered differently. The returned Int,
     * however, is the ordinal of ArticleBusinessHtml.Type and changes if that enum is reordered. A
     * null receiver or an unlisted constant gives -1.
     */
    private fun ArticleViewHtml.Type?.toBusinessType(): Int {
        var type = -1
        this?.let {
            type = when (this) {
                ArticleViewHtml.Type.YOUTUBE -> ArticleBusinessHtml.Type.YOUTUBE.ordinal
                ArticleViewHtml.Type.DAILYMOTION -> ArticleBusinessHtml.Type.DAILYMOTION.ordinal
                ArticleViewHtml.Type.TWEET -> ArticleBusinessHtml.Type.TWEET.ordinal
                ArticleViewHtml.Type.INSTAGRAM -> ArticleBusinessHtml.Type.INSTAGRAM.ordinal
                ArticleViewHtml.Type.FACEBOOK -> ArticleBusinessHtml.Type.FACEBOOK.ordinal
                ArticleViewHtml.Type.VIMEO -> ArticleBusinessHtml.Type.VIMEO.ordinal
                ArticleViewHtml.Type.INA -> ArticleBusinessHtml.Type.INA.ordinal
                else -> -1
            }
        }
        return type
    }

    /**
     * Resolves a row's type in a fixed order: the smart feed slot, then the show-more row, then
     * the element's class and tag. Inside the HTML when the first matching branch wins, so titles
     * are tested before text, and tweets and Instagram posts before the catch-all blockquote.
     */
    override fun getItemViewType(position: Int): Int {
        // Check if this position should show the smart feed item
        if (position == positionOutbrain) {
            outbrainArticleManager?.getSmartFeedWidgetViewType()?.let {
                return it
            }
        }
        // In collapsed mode the row at cutoffPosition is the button; with the tenth LiveBlock at
        // index 12, position 13 returns TYPE_DISPLAY_MORE_EVENTS.
        if (shouldShowMoreItem && !showAllLiveItems && position == cutoffPosition) {
            return TypeViewHolder.TYPE_DISPLAY_MORE_EVENTS.id
        }
        val actualPosition = getActualPosition(position)

        // Positions with no element, such as the extra row counted for the smart feed when it is
        // not at positionOutbrain, are typed undefined.
        if (actualPosition < 0 || actualPosition >= article.size) {
            return TypeViewHolder.TYPE_UNDEFINED.id
        }

        val element = article[actualPosition]

        // First check for block types that use "is" checks (need smart cast benefit)
        if (element is ArticleViewBlock) {
            // START_OF_LIVE blocks are typed here, before the LiveBlock and HTML checks can claim
            // them.
            if (element.type == ArticleViewBlock.Type.START_OF_LIVE) {
                return TypeViewHolder.TYPE_START_OF_LIVE.id
            }
            // continue with existing checks below
        }
        // Live display logic depends on this
        if (element is LiveBlock) {
            return TypeViewHolder.TYPE_LIVE_BLOCK.id
        }

        // Use when for ArticleViewHtml (has .type property)
        if (element is ArticleViewHtml) {
            return when {
                element.isTitle() -> TypeViewHolder.TYPE_TITLE.id
                // The article index is passed, and textOfLive then walks back through getItem,
                // which maps each position again. A TEXT element judged part of a live entry fails
                // here; unless it is a read-also element, no tag branch below matches it, so it
                // ends as TYPE_UNDEFINED and is bound through WebViewHolder.
                mustBeRenderAsText(actualPosition, element) -> TypeViewHolder.TYPE_TEXT.id
                mustBeRenderAsImage(element.tagName) -> TypeViewHolder.TYPE_IMAGE.id
                // Any rendered element not caught above, including a rendered TEXT element, is
                // typed as end of article.
                element.isRendered -> TypeViewHolder.TYPE_END_OF_ARTICLE.id
                element.tagName == TagName.IFRAME -> TypeViewHolder.TYPE_IFRAME.id
                element is ArticleViewReadAlso -> TypeViewHolder.TYPE_READ_ALSO.id
                element.tagName == TagName.BLOCKQUOTE && element.type == Type.TWEET -> TypeViewHolder.TYPE_TWITTER.id
                element.tagName == TagName.BLOCKQUOTE && element.type == Type.INSTAGRAM -> TypeViewHolder.TYPE_INSTAGRAM.id
                element.tagName == TagName.BLOCKQUOTE -> TypeViewHolder.TYPE_BLOCKQUOTE.id  // <- Catches remaining blockquotes
                element.tagName == TagName.ITALIQUE -> TypeViewHolder.TYPE_ITALIQUE.id
                element.tagName == TagName.FRAMED -> TypeViewHolder.TYPE_FRAMED.id
                element.tagName == TagName.CLAIMREVIEW -> TypeViewHolder.TYPE_CLAIM_REVIEW.id
                element.tagName == TagName.LIST -> {
                    // A list following a summary heading is rendered as a summary
                    if (previousItemWasResumeText(position)) {
                        TypeViewHolder.TYPE_SUMMARY.id
                    } else {
                        TypeViewHolder.TYPE_LIST.id
                    }
                }

                // TYPE_PODCAST and TYPE_TIME have no holder branch, so these rows get the
                // not-supported view; addInitialData also folds every TIME item into a LiveBlock.
                element.tagName == TagName.PODCAST -> TypeViewHolder.TYPE_PODCAST.id

                element.tagName == TagName.TIME -> TypeViewHolder.TYPE_TIME.id

                // These tags resolve to undefined, which is bound through WebViewHolder like any
                // unrecognised tag.
                element.tagName == TagName.OBJECT -> TypeViewHolder.TYPE_UNDEFINED.id
                element.tagName == TagName.EMBED -> TypeViewHolder.TYPE_UNDEFINED.id
                element.tagName == TagName.HR -> TypeViewHolder.TYPE_UNDEFINED.id
                element.tagName == TagName.BR -> TypeViewHolder.TYPE_UNDEFINED.id
                element.tagName == TagName.A -> TypeViewHolder.TYPE_UNDEFINED.id
                element.tagName == TagName.UNDEFINED -> TypeViewHolder.TYPE_UNDEFINED.id
                element.tagName == TagName.LI -> TypeViewHolder.TYPE_UNDEFINED.id

                else -> TypeViewHolder.TYPE_UNDEFINED.id
            }
        }

        // Then check for ArticleViewBlock - USE "is" CHECKS for smart cast!
        if (element is ArticleViewBlock) {
            // Subclass checks come before the type field checks. An OUTBRAIN block gets
            // TYPE_OTHER, which onCreateViewHolder renders as not supported.
            return when {
                element is ArticleViewHeader -> TypeViewHolder.TYPE_HEADER_ARTICLE.id
                element is ArticleViewButtonBlock -> TypeViewHolder.TYPE_AUDIO_BUTTON.id
                element is ArticleViewSlideshowHeader -> TypeViewHolder.TYPE_HEADER_SLIDESHOW.id
                element is ArticleViewCheckNewsPromo -> TypeViewHolder.TYPE_CHECK_NEWS_PROMO.id
                element is ArticleViewReadMore -> TypeViewHolder.TYPE_READ_MORE.id
                element is ArticleViewTags -> TypeViewHolder.TYPE_TAGS.id
                element is ArticleViewSignature -> TypeViewHolder.TYPE_SIGNATURE.id
                element is StartOfLiveView -> TypeViewHolder.TYPE_START_OF_LIVE.id
                element is ArticleViewGoogleBanner -> TypeViewHolder.TYPE_GOOGLE_BANNER.id
                element is ArticleViewSubscriptionBlock -> TypeViewHolder.TYPE_SUBSCRIPTION_BLOCK.id
                element.type == ArticleViewBlock.Type.OUTBRAIN -> TypeViewHolder.TYPE_OTHER.id
                element.type == ArticleViewBlock.Type.END_OF_ARTICLE -> TypeViewHolder.TYPE_END_OF_ARTICLE.id
                else -> TypeViewHolder.TYPE_UNDEFINED.id
            }
        }

        return TypeViewHolder.TYPE_UNDEFINED.id
    }

    /**
     * Checks if the ArticleViewHtml element two positions back
     * contains the word "résumé"
     */
    private fun previousItemWasResumeText(position: Int): Boolean {
        // Works in adapter positions and lets getItem do the mapping. Example: a list at position
        // 6 looks at position 4. Lowercasing lets a capitalised accented heading match, but an
        // unaccented spelling does not.
        val previousPosition = position - 2 // -2 to skip the current list item
        if (previousPosition < 0) return false

        val previousItem = getItem(previousPosition)
        if (previousItem !is ArticleViewHtml) return false

        val normalizedContent = previousItem.content.lowercase()
        return normalizedContent.contains("r\u00e9sum\u00e9")
    }

    /**
     * Finds the position of the header block
     * that the button at [buttonPosition] belongs to.
     */
    private fun findHeaderPosition(buttonPosition: Int): Int? {
        // Search upwards (backwards) from the button's position
        for (i in buttonPosition downTo 0) {
            // Safety check: ensure we don't go out of bounds
            if (i >= article.size) continue

            val item = article[i]

            // If we find the header, return its index immediately
            if (item is ArticleViewHeader) {
                // The nearest header at or above the button wins: with headers at indices 0 and 5,
                // a button at 7 gets 5.
                return i
            }
        }

        // If we reached position 0 and found no header, return null
        return null
    }

    /**
     * Ids come from the element's hashCode, so elements with equal hash codes share an id, and
     * rows with no element, such as the show-more row, get NO_ID. RecyclerView only uses these ids
     * when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        val actualPosition = getActualPosition(position)

        if (actualPosition < 0 || actualPosition >= article.size) {
            return RecyclerView.NO_ID
        }

        val element = article[actualPosition]

        // Use the element's hash code as the item ID
        return element.hashCode().toLong()
    }

    /**
     * When collapsed, the count is the cutoffPosition rows plus one for the button; otherwise it
     * is the whole list. The smart feed adds one more row in either case. Example: cutoff 13 with
     * a manager set gives 13 + 1 + 1 = 15.
     */
    override fun getItemCount(): Int {
        val articleSize = article.size
        val smartFeedItemCount = getSmartFeedItemCount()

        // --- Account for the "Show More" button when it's active and NOT expanded ---
        val liveBlockAdjustedSize = if (shouldShowMoreItem && !showAllLiveItems) {
            cutoffPosition + 1  //Total count includes the button itself
        } else {
            articleSize
        }

        return liveBlockAdjustedSize + smartFeedItemCount
    }

    private fun getItem(position: Int): ArticleViewElement? {
        //adjust the position
        val adjustedPosition = getActualPosition(position)

        // Check if the index is within bounds of the article list
        if (adjustedPosition in article.indices) {
            return article[adjustedPosition]
        }

        // Return null if the position is the "Show More" button or out of bounds
        return null
    }

    /**
     * One row is reserved whenever a manager is set, even before any feed has arrived.
     */
    private fun getSmartFeedItemCount(): Int {
        return if (outbrainArticleManager != null) 1 else 0
    }

    /**
     * Converts an adapter position to an article index. With no active cutoff the two are equal;
     * otherwise positions from the cutoff on return -1. Example: with cutoff 13, position 12 maps
     * to 12 and position 13, the button, maps to -1. No offset is applied for the smart feed row.
     */
    fun getActualPosition(position: Int): Int {
        if (showAllLiveItems || !shouldShowMoreItem) {
            return position
        }

        // When showing cutoff: positions < cutoffPosition map directly
        // Position cutoffPosition is the button (return -1)
        // Positions > cutoffPosition are hidden (return -1)
        return if (position < cutoffPosition) {
            position
        } else {
            -1
        }
    }


    private fun getSmartFeedItemViewType(): Int? {
        return outbrainArticleManager?.getSmartFeedWidgetViewType()
    }

    /**
     * Replaces the whole list. Each TIME item opens a LiveBlock that takes every following item up
     * to the next TIME, so any non-footer item after the first TIME ends up inside a block.
     * Signature, start-of-live and tag items are pulled out wherever they appear, and if one kind
     * occurs several times only the last is kept. Example: [Header, Text, TIME a, Text b, Image c,
     * TIME d, Text e, Signature] becomes [Header, Text, LiveBlock(a: b, c), LiveBlock(d: e),
     * Signature].
     */
    fun addInitialData(
        articleItems: List<ArticleViewElement>,
        notify: Boolean = false
    ) {
        // Cleared in place because article is the list passed to the constructor and also the one
        // getData returns.
        article.clear()

        val tempSortedList = mutableListOf<ArticleViewElement>()
        var bufferToGroup = mutableListOf<ArticleViewElement>()

        // Variables to hold the "Footer" items so we can separate them
        var signatureElement: ArticleViewElement? = null
        var startOfliveElement: ArticleViewElement? = null
        var tagElement:ArticleViewElement? = null

        // --- STEP 1: SEPARATE & GROUP ---
        for (item in articleItems) {
            // A. Check if this is a Footer Item
            if (item is ArticleViewSignature) {
                signatureElement = item
                continue
            }else if(item is StartOfLiveView){
                startOfliveElement = item
                continue
            }else if (item is ArticleViewTags) {
                tagElement = item
                continue
            }


            // B. A TIME tag starts a NEW LiveBlock
            if (item is ArticleViewHtml && item.tagName == ArticleViewHtml.TagName.TIME) {
                // 1. Close the LiveBlock being built, if any
                if (bufferToGroup.isNotEmpty()) {
                    tempSortedList.add(createLiveBlock(bufferToGroup))
                    bufferToGroup = mutableListOf()
                }
                // 2. Add this TIME item to the new buffer
                bufferToGroup.add(item)
                continue
            }

            // C. Check if we are in "Grouping Mode" (Already started a live block)
            if (bufferToGroup.isNotEmpty()) {
                // ANY item (Text, Image, Tweet, etc.) gets added to the current block.
                bufferToGroup.add(item)
                continue
            }

            // D. Regular Item (Not a footer, not in a group)
            // It stays in the main list.
            tempSortedList.add(item)
        }

        // Final flush so the last live block gets closed
        if (bufferToGroup.isNotEmpty()) {
            // Without this flush, the items after the last TIME would be dropped.
            tempSortedList.add(createLiveBlock(bufferToGroup))
        }

        // --- STEP 2: ADD FOOTER ITEMS LAST ---
        // We append the separated footer items at the very end of the sorted list.
        // Order: [Body Items... , LiveBlocks..., Signature, StartOfLive, Tags]
        signatureElement?.let { tempSortedList.add(it) }
        startOfliveElement?.let{tempSortedList.add(it)}
        tagElement?.let { tempSortedList.add(it) }


        // Taken after the footers are appended, so it equals the total element count.
        adjustedOutbrainPosition=tempSortedList.size;

        // --- STEP 3: Update the main list ---
        article.addAll(tempSortedList)
        if (notify) {
            notifyDataSetChanged()
        }

        // Count the LiveBlocks
        countLiveItems()
    }

    /**
     * Expects the first item to be the TIME element that opened the block; any other first item
     * fails the cast. Its content becomes the time text, or an empty string if null, and its
     * liveContent supplies the title, the author and the highlighted flag, which defaults to
     * false. The remaining items become the block's content.
     */
    private fun createLiveBlock(items: List<ArticleViewElement>): LiveBlock {
        val headArticle = items.first() as ArticleViewHtml

        return LiveBlock(
            time = headArticle.content ?: "",
            title = headArticle.liveContent?.title,
            author = headArticle.liveContent?.author,
            highlighted = headArticle.liveContent?.highlighted ?: false,
            contentItems = items.drop(1)
        )
    }

    /**
     * Returns the adapter's own mutable list, so changes made through it bypass countLiveItems and
     * notifications.
     */
    fun getData(): List<ArticleViewElement> {
        return article
    }

    /**
     * Notifies only when the adapter switches between having and not having a manager, since that
     * changes getItemCount by one; replacing one manager with another does not refresh.
     */
    override fun setOBSmartFeed(manager: OutbrainArticleManager?) {
        val oldHasManager = outbrainArticleManager != null
        outbrainArticleManager = manager
        val newHasManager = outbrainArticleManager != null
        // Notify only when a manager was added or removed
        if (oldHasManager != newHasManager) {
            notifyDataSetChanged()
        }
    }

    /**
     * Only stores the position; it does not refresh the list.
     */
    fun setOutbrainPosition(positionOutbrain: Int) {
        this.positionOutbrain = positionOutbrain
    }

    /**
     * The refresh is deferred: the flag is raised, and notifySmartFeedChanged acts only when no
     * scroll is in progress; otherwise setIsScrolling(false) flushes it later.
     */
    override fun onSmartFeedReceived(newFeedCount: Int) {
        isSmartFeedReceived.set(true)

        notifySmartFeedChanged()
    }

    /**
     * When scrolling stops, any refresh held back during the scroll is flushed.
     */
    fun setIsScrolling(scrolling: Boolean) {
        isScrolling.set(scrolling)

        // Flush a pending smart feed update once scrolling stops
        if (!scrolling) {
            notifySmartFeedChanged()
        }
    }

    /**
     * Refreshes the list when a smart feed was received and the user is not scrolling.
     */
    @Synchronized
    private fun notifySmartFeedChanged() {
        // Checking and clearing under the lock makes several feed arrivals during one scroll
        // collapse into a single refresh.
        if (!isScrolling.get() && isSmartFeedReceived.get()) {
            isSmartFeedReceived.set(false)
            notifyDataSetChanged()
        }
    }

    /**
     * Checks if the current element is a TEXT tag that is not rendered and not part of a live entry.
     * @param position The adapter position to check.
     */
    private fun mustBeRenderAsText(position: Int, item: ArticleViewHtml): Boolean {
        // Example: a TEXT element with isRendered false whose nearest earlier TEXT-or-TIME element
        // is a TEXT renders as text; if that nearest element is a TIME, it does not.
        return item.tagName == ArticleViewHtml.TagName.TEXT && !item.isRendered && !textOfLive(
            position,
            item
        )
    }

    /**
     * Checks if the tag is an IMG tag.
     * @param tagName
     */
    private fun mustBeRenderAsImage(tagName: ArticleViewHtml.TagName): Boolean {
        return tagName == ArticleViewHtml.TagName.IMG
    }

    /**
     * Checks if the current element is a TEXT Belongs to Live.
     * @param position The adapter position to check.
     * @param item The adapter item to check.
     */
    private fun textOfLive(position: Int, item: ArticleViewHtml): Boolean {
        if (item.tagName != ArticleViewHtml.TagName.TEXT) {
            return false
        }

        // Walks back through adapter positions to the nearest earlier HTML element tagged TIME or
        // TEXT, passing over all other elements, so each call can cost a scan of the list.
        // Example: with TIME at 3, an image at 4 and TEXT at 5, position 5 skips 4, reaches the
        // TIME at 3 and counts as live text.
        var i = position - 1
        while (i >= 0) {
            val prevItem = getItem(i)

            if (prevItem is ArticleViewHtml) {
                if (prevItem.tagName == ArticleViewHtml.TagName.TIME) {
                    return true // It belongs to a live entry.
                }

                if (prevItem.tagName == ArticleViewHtml.TagName.TEXT) {
                    return false // It's not textOfLive (belongs to a normal list).
                }
            }
            i--
        }

        // If the loop finishes without finding a TEXT or TIME tag, it is not part of a live entry.
        return false
    }

    // ---------------------------------------------------------------------------------------------------------------------------

    enum class TypeViewHolder(val id: Int) {
        /**
         * The ids run from 1000 to 1029 without gaps and are the values RecyclerView receives as
         * view types. onCreateViewHolder checks smart feed types before these, so an id the
         * manager also claims is handled by the manager.
         */
        TYPE_HEADER_ARTICLE(1000),
        TYPE_HEADER_SLIDESHOW(1001),
        TYPE_CHECK_NEWS_PROMO(1002),
        TYPE_TITLE(1003),
        TYPE_SUBSCRIPTION_BLOCK(1004),
        TYPE_TEXT(1005),
        TYPE_IMAGE(1006),
        TYPE_IFRAME(1007),
        TYPE_READ_ALSO(1008),
        TYPE_TWITTER(1009),
        TYPE_INSTAGRAM(1010),
        TYPE_BLOCKQUOTE(1011),
        TYPE_ITALIQUE(1012),
        TYPE_FRAMED(1013),
        TYPE_CLAIM_REVIEW(1014),
        TYPE_OTHER(1015),
        TYPE_GOOGLE_BANNER(1016),
        TYPE_SIGNATURE(1017),
        TYPE_UNDEFINED(1018),
        TYPE_LIST(1019),
        TYPE_READ_MORE(1020),
        TYPE_END_OF_ARTICLE(1021),
        TYPE_PODCAST(1022),
        TYPE_TIME(1023),
        TYPE_TAGS(1024),
        TYPE_AUDIO_BUTTON(1025),
        TYPE_LIVE_BLOCK(1026), // For live block articles
        TYPE_DISPLAY_MORE_EVENTS(1027),
        TYPE_SUMMARY(1028),
        TYPE_START_OF_LIVE(1029),

    }
}
