package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.firebase.base.FirebaseRC
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Fetches the user's gift article permission.
 * If the response carries a GiftArticleResponse,
 * posts it to giftedArticlesLiveData
 */
internal class GiftArticlePermissionHandler(
    private val userId: String,
    private val model: ArticleViewModel,
) {

    suspend fun run(scope: CoroutineScope) {
        val giftArticlePermissionUrl = FirebaseRC.giftArticleConfig.giftArticlePermissionUrl
        // Awaited right away, so this runs no concurrently with the caller's remaining work.
        val res = scope.async {
            GiftArticleResponseFetcher(giftArticlePermissionUrl, userId).fetch()
        }
        // A null response posts nothing, and observers keep their previous value.
        res.await().giftedArticleResponse?.let {
            model.giftedArticlesLiveData.postValue(it)
        }
    }
}
