/*
 * Turns one framed article block into a title and a body text view, converting the block's HTML
 * into styled text. If the block has its own title field, that field is used as the title.
 * Otherwise the first h2 in the body becomes the title. Each bind also starts the inherited
 * font-size observer.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlFramed

class BlockFramedViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {

    private val tvFramedTitle: TextView = ViewCompat.requireViewById(itemView, R.id.tvFramedTitle)
    private val tvFramedContent: TextView = ViewCompat.requireViewById(itemView, R.id.tvFramedContent)

    fun bind(articleViewHtmlFramed: ArticleViewHtmlFramed, lifecycleOwner: LifecycleOwner) {
        initFontSizeObserver(lifecycleOwner)

        // A non-empty content is taken as the title HTML and content2 as the body HTML, and both
        // go through the same preprocessing and legacy HTML parsing.
        if (articleViewHtmlFramed.content.isNotEmpty()) {
            tvFramedTitle.text = HtmlCompat.fromHtml(preprocessHtml(articleViewHtmlFramed.content), HtmlCompat.FROM_HTML_MODE_LEGACY)
            tvFramedContent.text = HtmlCompat.fromHtml(preprocessHtml(articleViewHtmlFramed.content2), HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            // With no title field, the first h2 in content2 becomes the plain-text title:
            // "<h2>Key</h2><p>x</p>" gives the title "Key" and the body "<p>x</p>". Without an h2,
            // the title is empty and the body is unchanged.
            val (title, restOfContent) = extractTitleFromHtml(articleViewHtmlFramed.content2)
            tvFramedTitle.text = title
            tvFramedContent.text = HtmlCompat.fromHtml(preprocessHtml(restOfContent), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    // Splits the first <h2> out of the HTML: returns its plain text and the remaining HTML.
    private fun extractTitleFromHtml(html: String): Pair<String, String> {
        val h2Regex = Regex("<h2[^>]*>(.*?)</h2>", RegexOption.DOT_MATCHES_ALL)
        val match = h2Regex.find(html)

        return if (match != null) {
            val title = HtmlCompat.fromHtml(match.groupValues[1], HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
            // Every occurrence of the matched h2 markup is removed, not only the first, and the
            // result is then trimmed.
            val restOfHtml = html.replace(match.value, "").trim()
            Pair(title, restOfHtml)
        } else {
            Pair("", html)
        }
    }

    /**
     * Widens spacing before legacy HTML parsing: each br form becomes two br, each closing div
     * becomes two br, and opening div tags are dropped, so "<div>a</div>b" becomes "a<br><br>b".
     */
    private fun preprocessHtml(html: String): String {
        return html
            .replace(Regex("<br\\s*/?>"), "<br><br>")
            .replace("</div>", "<br><br>")
            .replace(Regex("<div[^>]*>"), "")
    }

    override fun getResizableTextViewsList(): List<TextView> = listOf(tvFramedTitle)
}
