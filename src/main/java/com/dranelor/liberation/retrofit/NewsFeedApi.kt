/*
 * Fetches one page of the news feed through the supplied network client and wraps the outcome in
 * an InteractorResponse. A null body becomes an EMPTY_RESPONSE failure, and a body is decoded into
 * article previews and returned as a success. Any throwable is logged as a non-fatal network bug
 * and becomes a NETWORK_ERROR failure.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.decoders.ArticlePreviewDecoder
import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.logger.MyLogger
import com.dranelor.liberation.models.ArticlePreview

object NewsFeedApi: NewsFeedApiInterface {
    override suspend fun fetchNewsFeed(
        pageSize: Int,
        page: Int,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview> {
        return try {
            val response = networkClient.get().getNewsFeed(
                pageSize,
                page
            )

            if(response == null) {
                 InteractorResponse.Failed(InteractorError.EMPTY_RESPONSE)
            }else {
                val articlePreviewsDecoder = ArticlePreviewDecoder()
                val articlePreviews = articlePreviewsDecoder.decodeArticlePreviews(response)
                return InteractorResponse.Succeed(articlePreviews)
            }
        } catch (throwable: Throwable) {
            // Decoding runs inside the same try, so a decoder exception is also reported as
            // NETWORK_ERROR rather than as a decoding problem.
            MyLogger().logNonFatalException(MyLogger.BugType.NETWORK_REQUEST, throwable, "")
            return InteractorResponse.Failed(InteractorError.NETWORK_ERROR)
        }
    }
}
