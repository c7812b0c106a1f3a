/*
 * Turns a ContentElement into a list of business article elements and offers jsoup-based helpers
 * for text nodes and read-also links. parse hands a fresh list to
 * HtmlParserHelper.addOrCreateArticleBusiness, which fills it, and then copies the result into the
 * list it returns.
 */
package com.dranelor.liberation.parser

import com.dranelor.liberation.decoders.pojo.ContentElement
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.parser.business.html.ArticleBusinessReadAlso
import com.dranelor.liberation.parser.html.BaseParser
import com.dranelor.liberation.parser.html.HtmlParserHelper
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode

object ArticleBodyParser : BaseParser() {

    private const val TAG = "ArticleBodyParser"

    fun parse(content: ContentElement): ArrayList<ArticleBusinessElement> {
        val listArticle: ArrayList<ArticleBusinessElement> = arrayListOf()
        //1 - Get body elements
        listArticle.addAll(parseContentNodes(content))

        return listArticle
    }

    /**
     * Looks only at direct child elements of body whose tag is a, keeping a pair of text and href
     * when both are non-blank. It returns null when no link qualifies, so an empty read-also block
     * is never built.
     */
    private fun parseReadAlso(body: Element): ArticleBusinessReadAlso? {
        val elements = body.childNodes().filterIsInstance<Element>()
        val aNodes = elements.filter { it.tagName() == "a" }

        if (aNodes.isNotEmpty()) {
            val readLinks = aNodes.mapNotNull { a ->
                val text = a.text()
                val href = a.attr("href")
                if (text.isNotBlank() && href.isNotBlank()) Pair(text, href)
                else null
            }

            if (readLinks.isNotEmpty()) {
                return ArticleBusinessReadAlso(
                    data = readLinks
                )
            }
        }
        return null
    }

    /**
     * Whitespace-only text nodes yield null; any other node becomes a TEXT element holding the
     * node's text, with null as the second argument.
     */
    fun createArticleBusinessHtmlFromTextNode(node: TextNode): ArticleBusinessHtml? {
        if (node.isBlank()) return null
        return ArticleBusinessHtml(
            node.text(),
            null,
            ArticleBusinessHtml.TagName.TEXT,
        )
    }

    private fun parseContentNodes(content: ContentElement): ArrayList<ArticleBusinessHtml> {
        //Add to the business list
        val businessArticleList = arrayListOf<ArticleBusinessHtml>()
        HtmlParserHelper.addOrCreateArticleBusiness(content, businessArticleList)
        return businessArticleList
    }

}
