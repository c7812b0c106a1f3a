/*
 * Checks one jsoup element against an expected tag and turns it into an ArticleBusinessHtml. It
 * returns null, usually with an error log, when the tag does not match or required content is
 * missing. Tag lookup and class extraction come from the inherited BaseParser helpers
 * getTagFromString and getClassNameFromElement. Each parse method stands alone, and the only
 * shared values are the log tag and the fixed list of heading levels.
 */
package com.dranelor.liberation.parser.html

import android.util.Log

import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.parser.business.html.ArticleBusinessImage

import org.jsoup.nodes.Element

object HtmlTagHelper : BaseParser() {

    private val TAG = "HtmlTagHelper"

    /**
     * Keeps the inner HTML with its markup. An empty li returns null without logging, unlike a
     * wrong tag.
     */
    fun parseListElement(element: Element): ArticleBusinessHtml? {
        if (getTagFromString(element.tagName()) != ArticleBusinessHtml.TagName.LI) {
            Log.e(TAG, "This element is not a LI, cannot parse it")
            return null
        }
        if (element.html().isNullOrEmpty()) {
            return null
        }
        return ArticleBusinessHtml(element.html(), getClassNameFromElement(element), ArticleBusinessHtml.TagName.LI)
    }

    fun parseImage(element: Element): ArticleBusinessHtml? {
        if (getTagFromString(element.tagName()) != ArticleBusinessHtml.TagName.IMG) {
            Log.e(TAG, "This element is not an image, cannot parse it")
            return null
        }
        // Both a missing and an empty src reject the image.
        if (!element.hasAttr("src") || element.attr("src").isNullOrEmpty()) {
            Log.e(TAG, "This image has no url, ignore it")
            return null
        }
        // Caption and credits become "" when the attribute is absent or empty, so the image always
        // receives non-null strings.
        val caption = if (element.hasAttr("data-caption") && element.attr("data-caption").isNotEmpty()) {
           element.attr("data-caption")
        } else {
            ""
        }
        val credits = if (element.hasAttr("data-credits") && element.attr("data-credits").isNotEmpty()) {
            element.attr("data-credits")
        } else {
            ""
        }

        return ArticleBusinessImage(null, element.attr("src"), getClassNameFromElement(element), credits, caption)
    }

    /**
     * HR and BR carry no content; only their class is kept.
     */
    fun parseHr(element: Element): ArticleBusinessHtml? {
        if (getTagFromString(element.tagName()) != ArticleBusinessHtml.TagName.HR) {
            Log.e(TAG, "This element is not a HR, cannot parse it")
            return null
        }

        return ArticleBusinessHtml("", getClassNameFromElement(element), ArticleBusinessHtml.TagName.HR)
    }

    fun parseBr(element: Element): ArticleBusinessHtml? {
        if (getTagFromString(element.tagName()) != ArticleBusinessHtml.TagName.BR) {
            Log.e(TAG, "This element is not a BR, cannot parse it")
            return null
        }

        return ArticleBusinessHtml("", getClassNameFromElement(element), ArticleBusinessHtml.TagName.BR)
    }

    /**
     * Heading levels accepted by parseTitle; any other tag is rejected.
     */
    private val titleTagList = listOf(ArticleBusinessHtml.TagName.H1, ArticleBusinessHtml.TagName.H2, ArticleBusinessHtml.TagName.H3,
            ArticleBusinessHtml.TagName.H4, ArticleBusinessHtml.TagName.H5, ArticleBusinessHtml.TagName.H6)
    fun parseTitle(element: Element): ArticleBusinessHtml? {
        if (!titleTagList.contains(getTagFromString(element.tagName()))) {
            Log.e(TAG, "This element is not a title, cannot parse it")
            return null
        }

        if (element.html().isNullOrEmpty()) {
            Log.e(TAG, "This title is empty, ignore it")
            return null
        }

        // The class string must equal "question" exactly, so a class like "question big" stays a
        // heading. A match is remapped to BLOCKQUOTE with the class forced to "question".
        if (element.className() == "question") {
            return ArticleBusinessHtml(element.html(), "question", ArticleBusinessHtml.TagName.BLOCKQUOTE)
        }

        // Otherwise the heading keeps its own level, for example h3 stays H3.
        return ArticleBusinessHtml(element.html(), getClassNameFromElement(element), getTagFromString(element.tagName()))
    }
}
