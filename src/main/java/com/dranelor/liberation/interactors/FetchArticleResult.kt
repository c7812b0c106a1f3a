/*
 * The outcome of an article fetch: either a parsed article or an Error that carries no data.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.models.ParsedArticle

sealed class FetchArticleResult {
    object Error: FetchArticleResult()

    data class Ok(
        val parsedArticle: ParsedArticle
    ): FetchArticleResult()
}
