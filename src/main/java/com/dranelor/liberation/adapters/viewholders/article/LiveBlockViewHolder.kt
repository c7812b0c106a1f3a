/*
 * Renders one live-feed block inside a card. bind fills the header with the relative time, title
 * and author, clears the previous content, then inflates one child view per content item into
 * contentContainer, choosing the view from the item's runtime type and tag. Embedded HTML goes
 * instead into a WebView inside webViewContainer. bind returns that WebView so the caller can keep
 * it and pass it back as oldWebView on a later bind, which reuses it instead of building and
 * loading a new one. currentWebView is the only state kept between binds, so clearing it must come
 * before any content is added.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.adapters.ReadAlsoAdapter
import com.dranelor.liberation.common.imageloading.displayImageWithoutTransformation
import com.dranelor.liberation.common.models.FontSize
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.parser.business.block.LiveBlock
import com.dranelor.liberation.parser.view.html.ArticleViewHtml
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlClaimReview
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlEmbed
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlFramed
import com.dranelor.liberation.parser.view.html.ArticleViewImage
import com.dranelor.liberation.parser.view.html.ArticleViewList
import com.dranelor.liberation.parser.view.html.ArticleViewReadAlso
import com.dranelor.liberation.tools.android.Utils
import com.dranelor.liberation.views.setHtml

class LiveBlockViewHolder(itemView: View) : BaseWebViewHolder(itemView) {

    private val cardView: CardView = ViewCompat.requireViewById(itemView, R.id.liveblock_card_view)
    private val tvTime: TextView = ViewCompat.requireViewById(itemView, R.id.tv_live_time)
    private val tvTitle: TextView = ViewCompat.requireViewById(itemView, R.id.tv_live_title)
    private val contentContainer: LinearLayout = ViewCompat.requireViewById(itemView, R.id.best_of_container)
    private val webViewContainer: FrameLayout = ViewCompat.requireViewById(itemView, R.id.webview_container)
    private val tvAuthor: TextView = ViewCompat.requireViewById(itemView, R.id.tv_live_author)
    /**
     * WebView attached by the last bind, or null when that block had no embed; reset at the start
     * of every bind by clearCurrentWebView.
     */
    private var currentWebView: WebView? = null
    /**
     * Block time reformatted by DateFormatter.formatIso8601Date on each bind and exposed publicly;
     * null until the first bind.
     */
    var displayedTime: String? = null

    init {
        // Hidden until an embed is bound: handleEmbeddedContent shows it and clearCurrentWebView
        // hides it again.
        webViewContainer.visibility = View.GONE
    }

    companion object {
        /**
         * Text shown in tvTime, delegated entirely to DateFormatter.timeDifference on the raw
         * block time string.
         */
        fun formatTime(timeString: String): String {
            return DateFormatter.timeDifference(timeString)
        }
    }

    fun bind(
        block: LiveBlock,
        onClickListener: (view: View) -> Unit,
        imageClickListener: ImageOnClickListener?,
        lifecycleOwner: LifecycleOwner,
        oldWebView: WebView? = null
    ): WebView? {
        // A recycled holder still carries the previous block's child views and WebView, and both
        // are dropped first so nothing from the old block stays under the new one.
        contentContainer.removeAllViews()
        clearCurrentWebView()
        displayedTime = DateFormatter.formatIso8601Date(block.time)
        val timeText = formatTime(block.time)
        tvTime.text = timeText
        tvTitle.text = block.title ?: ""
        // Reads "par <author>" only when an author is set; a null or empty author gives an empty
        // string, and the view's visibility is left unchanged.
        tvAuthor.text =
            if (block.author.isNullOrEmpty()) "" else "par ${block.author}"
        // The title was coerced to "" above, so a null or empty title hides the view instead of
        // leaving a blank gap.
        tvTitle.visibility = if (tvTitle.text.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Add content items
        block.contentItems.forEach { item ->
            when {
                (item is ArticleViewHtml
                    && (item.tagName == ArticleViewHtml.TagName.TEXT
                    || item.tagName == ArticleViewHtml.TagName.H1)) -> {
                    // Branches are tried in order and only the first match runs. An
                    // ArticleViewHtml with TEXT or H1 becomes a text view here, and an item
                    // matching no branch is skipped without any view.
                    addTextView(
                        item = item,
                        onClickListener = onClickListener,
                        isHighlighted = block.highlighted
                    )
                }
                (item is ArticleViewHtml && item.tagName == ArticleViewHtml.TagName.IMG) -> {
                    addPhotoLibeView((item as ArticleViewImage).photoLibe, imageClickListener)
                }

                (item is ArticleViewImage) -> {
                    addPhotoLibeView(item.photoLibe, imageClickListener)
                }

                (item is ArticleViewHtml && item.tagName == ArticleViewHtml.TagName.ITALIQUE) -> {
                    addItalicText(item.content ?: "", lifecycleOwner)
                }

                (item is ArticleViewHtmlFramed) -> {
                    addFramedContent(item, lifecycleOwner)
                }

                (item is ArticleViewHtmlClaimReview) -> {
                    addClaimReview(item, lifecycleOwner)
                }

                (item is ArticleViewReadAlso) -> {
                    addReadAlsoView(item, lifecycleOwner)
                }

                (item is ArticleViewList) -> {
                    addList(item)
                }

                (item is ArticleViewHtmlEmbed) -> {
                    val embed = item as ArticleViewHtmlEmbed
                    // Each embed overwrites currentWebView, so after the loop it holds the WebView
                    // of the last embed in the block.
                    currentWebView = handleEmbeddedContent(embed, oldWebView)
                }
            }
        }
        // Chosen after the loop. addTextView and bindTitle repeat the same amber-or-white choice
        // so the children match the card.
        val cardBackgroundColor = if (block.highlighted) {
            ContextCompat.getColor(itemView.context, R.color.material_amber_a100)
        } else {
            ContextCompat.getColor(itemView.context, R.color.white)
        }
        cardView.setCardBackgroundColor(cardBackgroundColor)
        // Null when the block had no embed. The caller hands this back as oldWebView on a later
        // bind.
        return currentWebView
    }

    /**
     * Adds the WebView, whether reused or new, to webViewContainer and reveals it.
     * clearCurrentWebView has already emptied the container earlier in the same bind.
     */
    private fun handleEmbeddedContent(
        item: ArticleViewHtmlEmbed,
        oldWebView: WebView?
    ): WebView {
        val webView = getOldWebViewOrCreateNew(oldWebView, item)
        webViewContainer.addView(webView)
        webViewContainer.visibility = View.VISIBLE
        return webView
    }

    private fun getOldWebViewOrCreateNew(
        oldWebView: WebView?,
        item: ArticleViewHtmlEmbed
    ): WebView {
        // A View can have only one parent, so a reused WebView is detached first; otherwise
        // addView in handleEmbeddedContent would throw IllegalStateException. The reused WebView
        // is returned as is: item is not loaded into it, so it keeps the page it already shows.
        if (oldWebView != null) {
            (oldWebView.parent as? ViewGroup)?.removeView(oldWebView)
            return oldWebView
        }

        // A new WebView gets a generated id and runs with JavaScript enabled so the scripts that
        // buildHtml injects can execute. Overview mode plus wide viewport fit the page to the view
        // width, and the transparent background lets the card colour show through.
        val webView = WebView(itemView.context).apply {
            id = View.generateViewId()
            confWebViewDisplayMode(this)
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            setBackgroundColor(Color.TRANSPARENT)

        }

        // Adapter view-type ordinals are used here only to pick a script in buildHtml. A
        // BLOCKQUOTE of type TWEET maps to TYPE_TWITTER and gets widgets.js, INSTAGRAM gets
        // embed.js, and any IFRAME gets the YouTube iframe API. Everything else maps to -1, which
        // adds no script.
        val viewType = when {
            item.tagName == ArticleViewHtml.TagName.BLOCKQUOTE &&
                item.type == ArticleViewHtml.Type.TWEET -> ArticleAdapter.TypeViewHolder.TYPE_TWITTER.ordinal

            item.tagName == ArticleViewHtml.TagName.BLOCKQUOTE &&
                item.type == ArticleViewHtml.Type.INSTAGRAM -> ArticleAdapter.TypeViewHolder.TYPE_INSTAGRAM.ordinal

            item.tagName == ArticleViewHtml.TagName.IFRAME -> ArticleAdapter.TypeViewHolder.TYPE_FRAMED.ordinal
            else -> -1
        }

        // The page is loaded from a string with a fixed https base URL, so relative URLs and the
        // page origin resolve against that host.
        webView.loadDataWithBaseURL(
            "https://youtube.com",
            buildHtml(item.content, viewType), "text/html", "UTF-8", ""
        )

        return webView
    }

    /**
     * Detaches the previous embed WebView so it can be added to another parent, for example when
     * passed back as oldWebView. Then it empties and hides the container and drops the reference.
     */
    private fun clearCurrentWebView() {
        currentWebView?.let { webView ->
            (webView.parent as? ViewGroup)?.removeView(webView)
        }
        webViewContainer.removeAllViews()
        webViewContainer.visibility = View.GONE
        currentWebView = null
    }

    /**
     * Wraps the embed markup in a full page with a device-width viewport, the script chosen by
     * viewType, and CSS that removes body margins and caps iframes at the page width. content is
     * interpolated raw into the body, so a null content becomes the text "null".
     */
    private fun buildHtml(content: String?, viewType: Int): String {
        return """<!DOCTYPE html>
            <html>
            <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0">
            ${
            when (viewType) {
                ArticleAdapter.TypeViewHolder.TYPE_TWITTER.ordinal -> {
                    "<script async src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>"
                }

                ArticleAdapter.TypeViewHolder.TYPE_INSTAGRAM.ordinal -> {
                    "<script async src=\"https://www.instagram.com/embed.js\"></script>"
                }

                ArticleAdapter.TypeViewHolder.TYPE_FRAMED.ordinal -> {
                    "<script src=\"https://www.youtube.com/iframe_api\"></script>"
                }

                else -> ""
            }
        }
            <style>
                body { margin: 0; padding: 0; background-color: transparent; }
                iframe, embed { max-width: 100%; border: none; }
            </style>
            </head>
            <body>${content}</body>
            </html>""".trimIndent()
    }

    /**
     * Inflates the shared text layout, binds it through bindTitle and appends it. The container
     * background is reset to the highlight colour on every text item.
     */
    private fun addTextView(
        item: ArticleViewHtml,
        onClickListener: (view: View) -> Unit,
        isHighlighted: Boolean
    ) {
        val textView = LayoutInflater.from(itemView.context).inflate(
            R.layout.adapter_article_text,
            contentContainer,
            false
        ).apply {
            bindTitle(item, this, onClickListener, isHighlighted)
        }

        contentContainer.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                if (isHighlighted) R.color.material_amber_a100 else R.color.white
            )
        )
        contentContainer.addView(textView)
    }

    private fun bindTitle(
        element: ArticleViewHtml,
        view: View,
        onClickListener: View.OnClickListener,
        isHighlighted: Boolean
    ) {
        val tvTitle: TextView = ViewCompat.requireViewById(view, R.id.tv_live_title)

        tvTitle.setHtml(element.content, onClickListener)

        // Font size follows the tag. bindTitle is called only from addTextView, which passes only
        // TEXT or H1 items, so TEXT falls to own_font_size and H1 uses own_font_size_h1.
        val resId: Int = when (element.tagName) {
            ArticleViewHtml.TagName.H1 -> R.dimen.own_font_size_h1
            ArticleViewHtml.TagName.H2 -> R.dimen.own_font_size_h2
            ArticleViewHtml.TagName.H3 -> R.dimen.own_font_size_h3
            ArticleViewHtml.TagName.H4 -> R.dimen.own_font_size_h4
            ArticleViewHtml.TagName.H5 -> R.dimen.own_font_size_h5
            else -> R.dimen.own_font_size
        }

        tvTitle.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                if (isHighlighted) R.color.material_amber_a100 else R.color.white
            )
        )

        // getDimension returns pixels, hence COMPLEX_UNIT_PX below. The -1 fallback covers a
        // missing context and skips resizing.
        val size = tvTitle?.context?.resources?.getDimension(resId) ?: -1f
        if (size > -1f) {
            tvTitle?.tag = FontSize.DEFAULT
            tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    private fun addHtmlImageView(photoLibe: PhotoLibe, listener: ImageOnClickListener?) {
        val imageView = LayoutInflater.from(itemView.context).inflate(
            R.layout.adapter_article_html_image,
            contentContainer,
            false
        ).apply {
            val imageView = ViewCompat.requireViewById<ImageView>(this, R.id.iv_image)
            Glide.with(itemView.context)
                .load(photoLibe.url)
                .into(imageView)
            imageView.setOnClickListener {
                listener?.onImageClick(
                    photoLibe,
                    ImageScreen.BODY
                )
            }

            ViewCompat.requireViewById<TextView>(this, R.id.tv_legend).visibility = View.GONE
        }
        contentContainer.addView(imageView)
    }

    /**
     * Loads the image without a transformation and forwards taps as BODY image clicks to listener;
     * a null listener makes taps do nothing.
     */
    private fun addPhotoLibeView(photoLibe: PhotoLibe, listener: ImageOnClickListener?) {
        val imageView = LayoutInflater.from(itemView.context).inflate(
            R.layout.adapter_article_html_image,
            contentContainer,
            false
        ).apply {
            val imageView = ViewCompat.requireViewById<ImageView>(this, R.id.iv_image)
            val tvLegend = ViewCompat.requireViewById<TextView>(this, R.id.tv_legend)
            imageView.displayImageWithoutTransformation(photoLibe.url)
            imageView.setOnClickListener {
                listener?.onImageClick(
                    photoLibe,
                    ImageScreen.BODY
                )
            }
            Utils.setImageLegendText(tvLegend, photoLibe)
            // Visibility depends only on caption, even though setImageLegendText runs in both
            // cases.
            tvLegend.visibility = if (photoLibe.caption == null) View.GONE else View.VISIBLE
        }
        contentContainer.addView(imageView)
    }

    /**
     * The text is assigned directly to tv_text. A null content has already been coerced to "" by
     * bind.
     */
    private fun addItalicText(text: String, lifecycleOwner: LifecycleOwner) {
        val textView = LayoutInflater.from(itemView.context)
            .inflate(R.layout.adapter_article_italic, contentContainer, false).apply {
                ((this as Any) as? BaseArticleTextViewHolder)?.initFontSizeObserver(lifecycleOwner)
                val tvText: TextView = ViewCompat.requireViewById(this, R.id.tv_text)
                tvText.text = text
            }
        contentContainer.addView(textView)
    }

    /**
     * Each read-also item gets its own nested RecyclerView with a fresh ReadAlsoAdapter fed
     * readAlsoItem.data, under a label taken from className.
     */
    private fun addReadAlsoView(readAlsoItem: ArticleViewReadAlso, lifecycleOwner: LifecycleOwner) {
        val readAlsoAdapterArticle = LayoutInflater.from(itemView.context)
            .inflate(R.layout.adapter_article_read_also, contentContainer, false).apply {
                val recyclerView: RecyclerView = ViewCompat.requireViewById(this, R.id.rv_read_also)
                val classNameView: TextView = ViewCompat.requireViewById(this, R.id.tv_label)
                recyclerView.layoutManager = LinearLayoutManager(itemView.context)
                val readMoreAdapter =
                    ReadAlsoAdapter(lifecycleOwner)
                recyclerView.adapter = readMoreAdapter
                readMoreAdapter.setData(readAlsoItem.data)
                classNameView.text = readAlsoItem.className
                ((this as Any) as? BaseArticleTextViewHolder)?.initFontSizeObserver(lifecycleOwner)
            }
        contentContainer.addView(readAlsoAdapterArticle)
    }

    /**
     * Shows both texts of the framed item, content and content2, in one inflated card.
     */
    private fun addFramedContent(
        framedItem: ArticleViewHtmlFramed,
        lifecycleOwner: LifecycleOwner
    ) {
        val framedView = LayoutInflater.from(itemView.context).inflate(
            R.layout.adapter_article_content_card,
            contentContainer,
            false
        ).apply {
            ((this as Any) as? BaseArticleTextViewHolder)?.initFontSizeObserver(lifecycleOwner)
            val tvFrame1: TextView = ViewCompat.requireViewById(this, R.id.tv_frame1)
            val tvFrame2: TextView = ViewCompat.requireViewById(this, R.id.tv_frame2)
            tvFrame1.text = framedItem.content
            tvFrame2.text = framedItem.content2
        }

        contentContainer.addView(framedView)
    }

    private fun addClaimReview(
        claimReview: ArticleViewHtmlClaimReview,
        lifecycleOwner: LifecycleOwner
    ) {
        // The four claim-review fields are copied one-to-one into the four labelled text views of
        // the inflated layout.
        val claimReviewView: View = LayoutInflater.from(itemView.context)
            .inflate(R.layout.adapter_article_claim_review, contentContainer, false).apply {
                ((this as Any) as? BaseArticleTextViewHolder)?.initFontSizeObserver(lifecycleOwner)
                val tvClaimReviewLabel: TextView = ViewCompat.requireViewById(this, R.id.tv_claim_review_label)
                val tvClaimReviewValue: TextView = ViewCompat.requireViewById(this, R.id.tv_claim_review_value)
                val tvAlternateLabelLabel: TextView = ViewCompat.requireViewById(this, R.id.alternate_label)
                val tvAlternateValueValue: TextView = ViewCompat.requireViewById(this, R.id.alternate_value)
                tvClaimReviewLabel.text = claimReview.claimReviewLabel
                tvClaimReviewValue.text = claimReview.claimReviewValue
                tvAlternateLabelLabel.text = claimReview.alternatelabel
                tvAlternateValueValue.text = claimReview.alternateValue
            }
        contentContainer.addView(claimReviewView)
    }

    /**
     * Each list entry becomes its own text row prefixed with a bullet and uses the entry's string
     * form; for example, the entry "Paris" shows "• Paris". An empty list adds nothing. The colour
     * is set to main_text, and unlike addTextView no highlight background is applied.
     */
    private fun addList(item: ArticleViewList) {
        for (listItem in item.items) {
            val listItemView = LayoutInflater.from(itemView.context).inflate(
                R.layout.adapter_article_text,
                contentContainer,
                false
            ).apply {
                val tvTitle: TextView = ViewCompat.requireViewById(this, R.id.tv_live_title)
                tvTitle.text = "• $listItem"
                tvTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.main_text))
            }
            contentContainer.addView(listItemView)
        }
    }
}
