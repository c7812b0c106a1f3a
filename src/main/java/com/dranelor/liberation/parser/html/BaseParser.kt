/*
 * Maps HTML tag names to ArticleBusinessHtml.TagName values and reads an element's class
 * attribute, as shared helpers for the HTML parsers that extend this class. HtmlEmbedHelper relies
 * on the tag mapping to check what kind of element it received before parsing it.
 */
package com.dranelor.liberation.parser.html

import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import org.jsoup.nodes.Element

abstract class BaseParser {

    /**
     * Matching is exact and case-sensitive, so "IFRAME" or "h7" falls through to UNDEFINED; both
     * "blockquote" and "q" give BLOCKQUOTE.
     */
    fun getTagFromString(tag: String): ArticleBusinessHtml.TagName {
        return when (tag) {
            "iframe" -> ArticleBusinessHtml.TagName.IFRAME
            "object" -> ArticleBusinessHtml.TagName.OBJECT
            "podcast" -> ArticleBusinessHtml.TagName.PODCAST
            "a"-> ArticleBusinessHtml.TagName.A
            "br" -> ArticleBusinessHtml.TagName.BR
            "hr" -> ArticleBusinessHtml.TagName.HR
            "li" -> ArticleBusinessHtml.TagName.LI
            "ol" -> ArticleBusinessHtml.TagName.OL
            "ul" -> ArticleBusinessHtml.TagName.UL
            "img" -> ArticleBusinessHtml.TagName.IMG
            "span" -> ArticleBusinessHtml.TagName.SPAN
            "embed" -> ArticleBusinessHtml.TagName.EMBED
            "blockquote" -> ArticleBusinessHtml.TagName.BLOCKQUOTE
            "h1" -> ArticleBusinessHtml.TagName.H1
            "h2" -> ArticleBusinessHtml.TagName.H2
            "h3" -> ArticleBusinessHtml.TagName.H3
            "h4" -> ArticleBusinessHtml.TagName.H4
            "h5" -> ArticleBusinessHtml.TagName.H5
            "h6" -> ArticleBusinessHtml.TagName.H6
            "p"  -> ArticleBusinessHtml.TagName.P
            "q" -> ArticleBusinessHtml.TagName.BLOCKQUOTE
            else -> ArticleBusinessHtml.TagName.UNDEFINED
        }
    }

    /**
     * Returns the whole class attribute as one string, so "a b" comes back unsplit; a missing or
     * empty attribute gives null rather than "".
     */
    fun getClassNameFromElement(element: Element): String? {
        return if (element.hasAttr("class") && element.attr("class").isNotEmpty()) {
            element.attr("class")
        } else {
            null
        }
    }
}
