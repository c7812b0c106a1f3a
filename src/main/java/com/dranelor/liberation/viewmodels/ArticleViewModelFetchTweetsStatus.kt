/*
 * Checks whether each tweet embed in an article can be displayed, then posts the embeds to
 * liveDataTweets. Each tweet embed with an id gets its own concurrent status request. Results are
 * awaited in list order, and each embed's status becomes DISPLAYABLE or NOT_DISPLAYABLE, or stays
 * unchanged for other response types. Embeds without an id are left out of the posted list.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.TwitterInteractor
import com.dranelor.liberation.interactors.response.TwitterInteractorResponse
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlEmbed
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun ArticleViewModel.fetchTweetsStatusJob(articleViewElements: ArrayList<ArticleBusinessElement>) {
    coroutineScope {
        // Query every tweet with an id concurrently, then apply the results in order
        articleViewElements.filterIsInstance<ArticleBusinessHtmlEmbed>().filter {
            it.type == ArticleBusinessHtml.Type.TWEET
        }.mapNotNull {
            // Pairing each embed with its pending request lets the result be written back to that
            // same object.
            it.id?.let { id -> Pair(it, async { TwitterInteractor().getTweetStatus(id) }) }
        }.map {
            // Awaiting in order keeps the posted list in article order even if requests finish out
            // of order.
            Pair(
                it.first,
                it.second.await()
            ).apply {
                when (this.second) {
                    is TwitterInteractorResponse.Succeed -> this.first.status = ArticleBusinessHtmlEmbed.Status.DISPLAYABLE
                    is TwitterInteractorResponse.Failed -> this.first.status = ArticleBusinessHtmlEmbed.Status.NOT_DISPLAYABLE
                    else -> Unit
                }
            }.first
        }.let {
            liveDataTweets.postValue(it)
        }
    }
}
