/*
 * Shows an embedded tweet in a WebView placed inside the item's constraint layout. bindView takes
 * one of two paths. It can reuse a WebView the caller hands back, detaching it from its current
 * parent. Otherwise it builds a fresh WebView with JavaScript and DOM storage enabled and loads
 * generated HTML into it. The caller receives the WebView and can pass it back on a later bind, so
 * the page is not loaded again. After adding it, the holder constrains the view to the layout's
 * full width and pins it to all four edges.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlTweet
import com.dranelor.liberation.tools.UITools

class TweetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val constraintLayout: ConstraintLayout = ViewCompat.requireViewById(itemView, R.id.cl_webview_article)

    /**
     * A non-null oldWebView must currently have a parent ViewGroup, because the reuse branch casts
     * its parent in order to detach it.
     */
    fun bindView(item: ArticleViewHtmlTweet, oldWebView: WebView? = null): WebView {
        val webView = getOldWebViewOrCreateNew(oldWebView, item)

        constraintLayout.addView(webView)
        setWebViewConstraints(webView, constraintLayout)
        UITools.setNewLayoutParamsMargins(webView, "constraint")
        return webView
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun getOldWebViewOrCreateNew(oldWebView: WebView?, item: ArticleViewHtmlTweet): WebView {
        return if (oldWebView == null) {
            val webView = WebView(itemView.context).apply {
                id = View.generateViewId()
                settings?.javaScriptEnabled = true
                settings?.domStorageEnabled = true
            }
            // Only DISPLAYABLE items load their own content. Every other status gets the fixed
            // placeholder page.
            when (item.status) {
                ArticleViewHtmlTweet.Status.DISPLAYABLE -> webView.loadData(buildHtml(item.content))
                else                                    -> webView.loadData(buildNoTweetHtml())
            }
            webView
        } else {
            oldWebView.apply {
                (parent as ViewGroup).removeView(this)
            }
        }
    }

    /**
     * The twitter.com base URL lets relative references in the page resolve against that origin.
     * The final empty argument is the history URL.
     */
    private fun WebView.loadData(data: String) {
        loadDataWithBaseURL("https://twitter.com", data, "text/html", "UTF-8", "")
    }

    /**
     * Wraps the tweet markup in a page that loads the widgets script asynchronously, so the script
     * can render the embed.
     */
    private fun buildHtml(content: String): String = """<!DOCTYPE html>
<html>
<head>
<script id="twitter-wjs" type="text/javascript" async defer src="https://platform.twitter.com/widgets.js"></script>
</head>
<body>
$content</body>
</html>"""

    /**
     * Clones the layout's current constraints so existing children keep theirs, then adds the
     * WebView's rules and applies the whole set back.
     */
    private fun setWebViewConstraints(webView: WebView, constraintLayout: ConstraintLayout) {
        val c = ConstraintSet().apply {
            clone(constraintLayout)
            constrainHeight(webView.id, ConstraintSet.WRAP_CONTENT)
            constrainWidth(webView.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(webView.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, 0)
            connect(webView.id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, 0)
            connect(webView.id, ConstraintSet.LEFT, constraintLayout.id, ConstraintSet.LEFT, 0)
            connect(webView.id, ConstraintSet.RIGHT, constraintLayout.id, ConstraintSet.RIGHT, 0)
        }
        c.applyTo(constraintLayout)
    }

    /**
     * Static page with a single centred paragraph, used when the tweet cannot be displayed.
     */
    private fun buildNoTweetHtml(): String = """<!DOCTYPE html>
<html>
<head>
</head>
<body>
<p align="center">Ce Tweet a été supprimé.</p>
</body>
</html>"""
}
