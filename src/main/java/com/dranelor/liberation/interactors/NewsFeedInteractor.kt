/*
 * Fetches a page of article previews by handing the page size, page number and the caller's
 * network client to the injected news feed API.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.NewsFeedApiInterface

class NewsFeedInteractor(
    private val networkApi: NewsFeedApiInterface
) : NewsFeedInteractorInterface {

    override suspend fun fetchNewsFeed(
        networkClient: NetworkClientInterface,
        itemPerPage: Int?,
        page: Int
    ): InteractorResponse<ArticlePreview> {
        // A null itemPerPage falls back to the count from FirebaseRC.newsFeedConfig.
        val numberOfItems = itemPerPage ?: FirebaseRC.newsFeedConfig.fetchNumberItemToDisplay()
        return networkApi.fetchNewsFeed(numberOfItems, page, networkClient)
    }

}
