/*
 * Declares the search contract that SearchApi implements: a query and a start index go in, and an
 * InteractorResponse of ArticlePreview comes out.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview

interface SearchApiInterface {

    suspend fun search(
            query: String,
            itemFrom: Int,
            networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview>
}
