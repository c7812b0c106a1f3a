/*
 * Contract for fetching the authors that match a slug from a given base URL. It uses the caller's
 * network client and wraps the list in a tag response.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.decoders.pojo.OriginalAuthorPojo
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface

interface AuthorInteractorInterface {
    suspend fun fetchAuthorsBySlugs(
        baseUrl: String, slug: String, networkClient: NetworkClientInterface
    ): InteractorTagResponse<List<OriginalAuthorPojo>>
}
