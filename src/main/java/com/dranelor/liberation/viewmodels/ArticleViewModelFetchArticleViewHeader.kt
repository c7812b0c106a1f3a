/*
 * Builds the header block for a single article fetched by URL. The article goes through
 * ArticleBusinessRules with remote-config settings, the result is flattened, and its first element
 * is cast to a header. An exception in the fetch, the building step or the cast returns null.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.parser.ArticleBodyFlatten
import com.dranelor.liberation.parser.ArticleBusinessRules
import com.dranelor.liberation.parser.view.block.ArticleViewHeader

internal suspend fun ArticleViewModel.fetchArticleViewHeaderJob(articleUrl: String): ArticleViewHeader? {
    return try {
        // The URL is passed as the first id and the second id is empty.
        articleInteractor.fetchArticle(Pair(articleUrl, ""))
    } catch (e: Exception) {
        null
    }?.let { article ->
        try {
            ArticleBusinessRules(
                FirebaseRC.outbrainConfig,
                FirebaseRC.subscriptionBlockConfig,
                FirebaseRC.embedsConfig,
                resourceProvider
            ).getArticleViewHeader(article)
                .let { ArticleBodyFlatten.flatten(it)[0] as ArticleViewHeader }
        } catch (e: Exception) {
            null
        }
    }
}
