/*
 * Defines the paged article-preview contract that RubricInteractor implements. Callers that omit
 * paging get 20 items starting at offset 0.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface

interface RubricInteractorInterface {

    suspend fun fetchRubricPage(
        url: String?,
        rubricId: String?,
        fromItem: Int = 0,
        itemsCount: Int = 20,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview>

    suspend fun fetchRubricByIdsPage(
        url: String?,
        body: String?,
        fromItem: Int = 0,
        itemsCount: Int = 20,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview>

    /**
     * published defaults to true. url stays nullable so that an implementation can turn a missing
     * url into a Failed response instead of the caller having to check it first.
     */
    suspend fun fetchCollectionPage(
        url: String?,
        collectionAlias: String,
        fromItem: Int = 0,
        itemsCount: Int = 20,
        published: Boolean = true,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview>

}
