/*
 * Inserts a Melsadex block after the given number of P paragraphs, mutating and returning the same
 * list; a blank URL or too few paragraphs leaves it unchanged.
 */
package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.ArticleBusinessMelsadex
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml

/**
 * Add a Melsadex between two paragraphs
 */
object AddMelsadexUseCase {

    fun execute(
        afterParagraph: Int,
        articleBusinessElements: MutableList<ArticleBusinessElement>,
        url: String
    ): List<ArticleBusinessElement> {
        if (url.isBlank()) return articleBusinessElements
        var nbP = 0
        var indexP = 0

        // Ends just past the Nth P: with afterParagraph 2 over P, Img, P, P, indexP stops at 3;
        // zero or less inserts at index 0.
        while (indexP < articleBusinessElements.size && nbP < afterParagraph) {
            val element = articleBusinessElements[indexP]
            if (element is ArticleBusinessHtml && element.tagName == ArticleBusinessHtml.TagName.P) nbP++
            indexP++
        }

        // Add Melsadex
        if (nbP >= afterParagraph) {
            articleBusinessElements.add(indexP, ArticleBusinessMelsadex(url))
        }
        return articleBusinessElements
    }
}
