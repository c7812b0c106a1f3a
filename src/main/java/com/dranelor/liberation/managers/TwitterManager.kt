/*
 * Extracts a numeric tweet id from embedded tweet HTML by taking the first element with the
 * twitter-tweet class and scanning its links' hrefs through parseUrlToGetTweetId.
 */
package com.dranelor.liberation.managers

import com.dranelor.liberation.parser.ArticleBodyParser
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

class TwitterManager {

    fun getTweetIdFromHtml(html: String): String? {
        var id: String? = null
        val divtTweetBlock =
            Jsoup.parse(html).body().getElementsByClass(TAG_TWITTER_TWEET_BLOCK).first()

        // The id taken from the last matching link is kept
        divtTweetBlock?.getElementsByClass(TAG_TWITTER_TWEET_BLOCK)?.first()?.childNodes()?.filter {
            // Only direct child nodes are checked, and a later link whose href yields no id resets
            // the result to null.
            it is Element && ArticleBodyParser.getTagFromString(it.tagName()) == ArticleBusinessHtml.TagName.A && it.hasAttr(
                ATTR_HTML_HREF
            ) && it.attr(
                ATTR_HTML_HREF
            ).isNotEmpty()
        }?.forEach { node ->
            id = parseUrlToGetTweetId(node.attr(ATTR_HTML_HREF))
        }
        return id
    }

    private fun parseUrlToGetTweetId(url: String): String? {
        if (url.contains(TWITTER_URL)) {
            val idInUrl = url.split("/").filter { it.contains("?ref_src") }
            idInUrl.forEach {
                // Going through Long rejects non-digits and drops leading zeros; the first numeric
                // segment is returned.
                val number = it.substringBefore("?", "").toLongOrNull()
                number?.toString()?.let { token ->

                    return token
                }
            }
        }
        return null
    }

    companion object {
        private const val TWITTER_URL = "https://twitter.com"
        private const val TAG_TWITTER_TWEET_BLOCK = "twitter-tweet"
        private const val ATTR_HTML_HREF = "href"
    }
}
