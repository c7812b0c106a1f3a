/*
 * Appends a chapeau block built from the article's subtitle to the caller's list, mutating and
 * returning that same list.
 */
package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.models.Article
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.ArticleBusinessChapeau

object AddChapeauUseCase {

    /**
     * Add subtitle
     */
    fun execute(
        article: Article,
        blocks: MutableList<ArticleBusinessElement>
    ): MutableList<ArticleBusinessElement> {
        // A null or empty subtitle adds no block.
        if (!article.subtitle.isNullOrEmpty()) {
            blocks.add(ArticleBusinessChapeau(article.subtitle))
        }
        return blocks
    }
}
