/*
 * Builds the signature block from the authors and the formatted publication and update dates, and
 * joins author signatures into one display string.
 */
package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.Article
import com.dranelor.liberation.parser.business.block.ArticleBusinessSignature

object AddSignatureUseCase {

    fun execute(article: Article): ArticleBusinessSignature = ArticleBusinessSignature(article.authors, DateFormatter.formatDateForHeaderArticle(article.publication_date), DateFormatter.formatDateForHeaderArticle(article.updating_date))

    /**
     * Blank signatures are dropped and the rest are joined with commas, e.g. "A", " ", "B" gives
     * "A, B". Only a null list falls back to the fixed default name; an empty list yields an empty
     * string.
     */
    fun getSignatureFromAuthors(authors: List<Author>?): String = authors?.map { it.signature }?.filter { it.isNotBlank() }?.joinToString(", ") ?: "Daily Gazette"
}
