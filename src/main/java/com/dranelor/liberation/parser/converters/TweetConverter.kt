/*
 * Reduces an embed's optional status to the view's two states. Only DISPLAYABLE stays displayable,
 * and null or any other value becomes NOT_DISPLAYABLE.
 */
package com.dranelor.liberation.parser.converters

import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlEmbed
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlEmbed

object TweetConverter {
    fun convert(from: ArticleBusinessHtmlEmbed.Status?) =
        when (from) {
            ArticleBusinessHtmlEmbed.Status.DISPLAYABLE -> ArticleViewHtmlEmbed.Status.DISPLAYABLE
            else -> ArticleViewHtmlEmbed.Status.NOT_DISPLAYABLE
        }
}
