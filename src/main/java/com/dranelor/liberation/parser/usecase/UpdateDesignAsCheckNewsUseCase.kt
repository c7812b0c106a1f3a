/*
 * Switches every read-also block in the list to the check-news design and returns a new list of
 * the same elements.
 */
package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.html.ArticleBusinessReadAlso
import com.dranelor.liberation.parser.business.html.Design

object UpdateDesignAsCheckNewsUseCase {

    fun execute(blocks: List<ArticleBusinessElement>): List<ArticleBusinessElement> {
        return blocks.map {
            // The design is set on the existing element object, so the input list sees the change
            // too.
            if (it is ArticleBusinessReadAlso) {
                it.design = Design.CHECK_NEWS
            }
            it
        }.toMutableList()
    }
}
