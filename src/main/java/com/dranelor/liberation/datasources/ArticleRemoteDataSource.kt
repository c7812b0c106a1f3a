/*
 * Fetches one article from the content API and decodes it. executeRequestArc uses the by-URL
 * endpoint when the id holds the site address and the by-id endpoint otherwise, and turns any
 * failure except cancellation into null. getRawArticle then decodes the JSON and wraps the article
 * with its text in Success. It returns Failed when the request or the decoding gives nothing.
 */
package com.dranelor.liberation.datasources

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.google.gson.JsonObject
import com.dranelor.liberation.common.tools.LiberationUrlTools
import com.dranelor.liberation.decoders.ArticleDecoder
import com.dranelor.liberation.firebase.base.BaseApiContentConfigInterface
import com.dranelor.liberation.retrofit.NetworkClientInterface

class ArticleRemoteDataSource(
    private val clientInterface: NetworkClientInterface,
    private val baseApiContentConfig: BaseApiContentConfigInterface,
    private val decoder: ArticleDecoder = ArticleDecoder(),
): ArticleRemoteDataSourceInterface {

    private val tag = "ArticleRemoteDS"

    // Si l'id contient l'url du site, il y a un pré-traitement de l'url
    private suspend fun executeRequestArc(articleId: String, fields: String): JsonObject? = try {
        if (articleId.contains("https://www.news-site.example")) {
            clientInterface.get().getArticleArcByUrl(
                baseApiContentConfig.baseContentUrl,"liberation",
                LiberationUrlTools().getWebSiteUrl(articleId),
                true, fields
            )
        } else {
            clientInterface.get().getArticleArc(baseApiContentConfig.baseContentUrl,"liberation",articleId, fields)
        }
    } catch (exception: Exception) {
        // Cancellation is rethrown so a cancelled coroutine stops instead of carrying on with a
        // Failed result.
        if (exception is CancellationException) throw exception
        Log.e(tag, "Article API: request failed", exception)
        null
    }

    override suspend fun getRawArticle(articleId: String, fields: String): FetchRawArticleResult =
        executeRequestArc(articleId, fields)?.let {
            // The text kept in Success is the JsonObject serialized again by toString, the same
            // string the decoder read.
            decoder.decodeArticle(it.toString())
                ?.let { article ->
                    FetchRawArticleResult.Success(article, it.toString())
                } ?: run {
                // Only a decode failure is logged here. A failed request is logged where it is caught.
                Log.e(tag, "Article API: article is null")
                FetchRawArticleResult.Failed
            }
        } ?: FetchRawArticleResult.Failed
}
