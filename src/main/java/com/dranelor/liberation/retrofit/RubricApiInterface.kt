/*
 * Declares the three listing fetches that RubricApi implements, each taking paging values and a
 * NetworkClientInterface and yielding an InteractorResponse of ArticlePreview.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview

interface RubricApiInterface {

    /**
     * The network client is a parameter rather than held by the implementation, so each caller
     * picks which client a call uses.
     */
    suspend fun getRubric(
            url: String,
            rubricId: String,
            fromItem: Int,
            itemsCount: Int,
            networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview>

    suspend fun getRubricByIds(
            url: String,
            body: String,
            fromItem: Int,
            itemsCount: Int,
            networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview>

    suspend fun getCollection(
            url: String,
            collectionAlias: String,
            fromItem: Int,
            itemsCount: Int,
            published: Boolean,
            networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview>
}
