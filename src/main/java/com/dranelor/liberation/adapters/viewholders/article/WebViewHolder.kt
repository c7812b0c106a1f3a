/*
 * Shows one embedded HTML block (tweet, Instagram post or iframe) in a fresh WebView inside a
 * container. Each bindView first tears down the WebView from the previous bind. It then creates a
 * new one, wraps the item's markup in a minimal page with the matching script, and adds it to the
 * container. currentWebView is the only state carried between binds, and it is what the teardown
 * releases.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.parser.view.html.ArticleViewHtml

class WebViewHolder(itemView: View) : BaseWebViewHolder(itemView) {
    private val container: FrameLayout = ViewCompat.requireViewById(itemView, R.id.article_container)
    private var currentWebView: WebView? = null

    fun bindView(item: ArticleViewHtml, lifecycleOwner: LifecycleOwner, viewType: Int) {
        clearCurrentWebView()

        val webView = getOldWebViewOrCreateNew(item)
        container.addView(webView)
        container.visibility = View.VISIBLE
        currentWebView = webView

    }

    /**
     * JavaScript and DOM storage are enabled because the embed scripts build their widgets at
     * runtime. Overview mode with a wide viewport fits the page to the view width.
     */
    private fun getOldWebViewOrCreateNew(item: ArticleViewHtml): WebView = WebView(itemView.context).apply {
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

        // The script key is a TypeViewHolder ordinal, so a BLOCKQUOTE of type TWEET maps to
        // TYPE_TWITTER. Any unmatched item gets -1, which buildHtml turns into a page with no
        // script.
        val htmlData = buildHtml(item.content, when {
            item.tagName == ArticleViewHtml.TagName.BLOCKQUOTE && item.type == ArticleViewHtml.Type.TWEET -> ArticleAdapter.TypeViewHolder.TYPE_TWITTER.ordinal
            item.tagName == ArticleViewHtml.TagName.BLOCKQUOTE && item.type == ArticleViewHtml.Type.INSTAGRAM -> ArticleAdapter.TypeViewHolder.TYPE_INSTAGRAM.ordinal
            item.tagName == ArticleViewHtml.TagName.IFRAME -> ArticleAdapter.TypeViewHolder.TYPE_FRAMED.ordinal
            else -> -1
        })

        // The base URL gives the inline page a network origin, so its scripts and iframes load as
        // if served from that site.
        loadDataWithBaseURL("https://youtube.com", htmlData, "text/html", "UTF-8", "")
    }

    private fun buildHtml(content: String, viewType: Int): String {

        val script = when (viewType) {
            ArticleAdapter.TypeViewHolder.TYPE_TWITTER.ordinal -> {
                """<script async src="https://platform.twitter.com/widgets.js" charset="utf-8"></script>"""
            }
            ArticleAdapter.TypeViewHolder.TYPE_INSTAGRAM.ordinal -> {
                """<script async src="https://www.instagram.com/embed.js"></script>"""
            }
            ArticleAdapter.TypeViewHolder.TYPE_FRAMED.ordinal -> {
                """<script src="https://www.youtube.com/iframe_api"></script>"""
            }
            else -> {
                ""
            }
        }

        return """<!DOCTYPE html>
            <html>
            <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0">
            $script
            <style>
                body { margin: 0; padding: 0; background-color: transparent; }
                iframe, embed { max-width: 100%; border: none; }
            </style>
            </head>
            <body>$content</body>
            </html>
        """.trimIndent()
    }

    /**
     * The WebView is stopped, blanked and detached from its parent before it is destroyed, since a
     * WebView must leave the view tree before destroy. The container is then emptied and hidden
     * until bindView re-adds and shows it.
     */
    private fun clearCurrentWebView() {

        currentWebView?.apply {
            stopLoading()
            loadUrl("about:blank")

            (parent as? ViewGroup)?.removeView(this)
            destroy()
        }
        container.removeAllViews()
        container.visibility = View.GONE
        currentWebView = null
    }
}
