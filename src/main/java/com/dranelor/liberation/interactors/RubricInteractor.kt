/*
 * Guards three paged article-preview requests. Each one checks its inputs, then either forwards
 * them unchanged to the injected rubric API or returns a Failed response without calling the API.
 * Every validation failure reports WRONG_URL, whichever argument was missing.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.RubricApiInterface

open class RubricInteractor(private val rubricApi: RubricApiInterface) : RubricInteractorInterface {

    /**
     * Both url and rubricId must be non-null and contain a non-whitespace character. For example,
     * a rubricId of " " fails with WRONG_URL even when url is valid.
     */
    override suspend fun fetchRubricPage(
        url: String?,
        rubricId: String?,
        fromItem: Int,
        itemsCount: Int,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview> = if (!url.isNullOrBlank() && !rubricId.isNullOrBlank()) {
        rubricApi.getRubric(url, rubricId, fromItem, itemsCount, networkClient)
    } else {
        InteractorResponse.Failed(InteractorError.WRONG_URL)
    }

    /**
     * Follows the same rule as fetchRubricPage, with body in place of rubricId. The body string is
     * forwarded as is, without parsing.
     */
    override suspend fun fetchRubricByIdsPage(
        url: String?,
        body: String?,
        fromItem: Int,
        itemsCount: Int,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview> = if (!url.isNullOrBlank() && !body.isNullOrBlank()) {
        rubricApi.getRubricByIds(url, body, fromItem, itemsCount, networkClient)
    } else InteractorResponse.Failed(InteractorError.WRONG_URL)

    /**
     * Only url is checked, and with isNullOrEmpty rather than isNullOrBlank. A url of " "
     * therefore reaches the API while "" fails. collectionAlias is forwarded unchecked.
     */
    override suspend fun fetchCollectionPage(
        url: String?,
        collectionAlias: String,
        fromItem: Int,
        itemsCount: Int,
        published: Boolean,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview> = if (!url.isNullOrEmpty()) {
        rubricApi.getCollection(url, collectionAlias, fromItem, itemsCount, published, networkClient)
    } else InteractorResponse.Failed(InteractorError.WRONG_URL)

}
