/*
 * Shows an embedded post in a WebView placed inside a ConstraintLayout, either building a new
 * WebView or moving one the caller kept. bindView returns the WebView so the caller can pass it
 * back later as oldWebView. A reused view is detached from its current parent and keeps its
 * already loaded page. New views load either the item's markup with a matching script or, when the
 * item is not DISPLAYABLE, a centred placeholder message.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlEmbed
import com.dranelor.liberation.tools.UITools

class WebViewViewHolder(itemView: View) : BaseWebViewHolder(itemView) {
    private val constraintLayout = ViewCompat.requireViewById<ConstraintLayout>(itemView, R.id.constraintLayout)
    fun bindView(
        item: ArticleViewHtmlEmbed, viewType: Int, oldWebView: WebView? = null
    ): WebView {
        val webView = getOldWebViewOrCreateNew(oldWebView, item, viewType)
        constraintLayout.addView(webView)
        setWebViewConstraints(webView, constraintLayout)
        UITools.setNewLayoutParamsMargins(webView, "constraint")
        return webView
    }

    private fun getOldWebViewOrCreateNew(
        oldWebView: WebView?, item: ArticleViewHtmlEmbed, viewType: Int
    ) = if (oldWebView == null) {
        WebView(itemView.context).also {
            confWebViewDisplayMode(it)
            // A generated id is required because ConstraintSet addresses views by id when
            // constraints are applied after addView.
            it.id = View.generateViewId()
            it.settings.javaScriptEnabled = true
            it.settings.domStorageEnabled = true
            when (item.status) {
                ArticleViewHtmlEmbed.Status.DISPLAYABLE -> loadData(
                    it, buildHtml(item.content, viewType)
                )
                else -> loadData(it, buildNoEmbedHtml())
            }
        }
    } else {
        (oldWebView.parent as ViewGroup).removeView(oldWebView)
        oldWebView
    }

    private fun loadData(webView: WebView, data: String) {
        webView.loadDataWithBaseURL("https://twitter.com", data, "text/html", "UTF-8", "")
    }

    private fun buildNoEmbedHtml() =
        "<!DOCTYPE html>\n" + "<html>\n" + "<head>\n" + "</head>\n" + "<body>\n" + "<p align=\"center\">" + "Ce Tweet a été supprimé." + "</p>\n" + "</body>\n" + "</html>"

    private fun buildHtml(content: String, viewType: Int): String {

        // This script is keyed on each TypeViewHolder's id rather than its ordinal, so viewType
        // must carry that id. Any other value yields a page with no script.
        val script = when (viewType) {
            ArticleAdapter.TypeViewHolder.TYPE_TWITTER.id -> {
                "<script id=\"twitter-wjs\" type=\"text/javascript\" async defer src=\"https://platform.twitter.com/widgets.js\"></script>\n"
            }
            ArticleAdapter.TypeViewHolder.TYPE_INSTAGRAM.id -> {
                "<script async src=\"https://www.instagram.com/embed.js\"></script>\n"
            }
            else -> {
                ""
            }
        }

        return "<!DOCTYPE html>\n" + "<html>\n" + "<head>\n" + script + "</head>\n" + "<body>\n" + content + "</body>\n" + "</html>"
    }

    private fun setWebViewConstraints(webView: WebView, constraintLayout: ConstraintLayout) {
        // Cloning first keeps the constraints of the layout's other children. Width 0 means
        // match-constraint, so with left and right connected the WebView spans the layout's width,
        // while its height wraps the content.
        ConstraintSet().run {
            clone(constraintLayout)
            constrainHeight(webView.id, ConstraintSet.WRAP_CONTENT)
            constrainWidth(webView.id, 0)
            connect(webView.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, 0)
            connect(webView.id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, 0)
            connect(webView.id, ConstraintSet.LEFT, constraintLayout.id, ConstraintSet.LEFT, 0)
            connect(webView.id, ConstraintSet.RIGHT, constraintLayout.id, ConstraintSet.RIGHT, 0)
            applyTo(constraintLayout)
        }
    }
}
