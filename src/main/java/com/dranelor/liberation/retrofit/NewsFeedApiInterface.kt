/*
 * Declares the news-feed fetch contract; callers that omit page get page 1, while pageSize and the
 * network client stay required.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview

interface NewsFeedApiInterface {
    suspend fun fetchNewsFeed(
        pageSize: Int,
        page: Int = 1,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview>
}
