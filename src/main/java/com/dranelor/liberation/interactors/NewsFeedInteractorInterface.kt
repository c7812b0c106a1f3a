/*
 * Declares the news feed fetch contract; by default the page size is null, leaving the choice to
 * implementations, and paging starts at page 1.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface

interface NewsFeedInteractorInterface {

    suspend fun fetchNewsFeed(
        networkClient: NetworkClientInterface,
        itemPerPage: Int? = null,
        page: Int = 1
    ): InteractorResponse<ArticlePreview>

}
