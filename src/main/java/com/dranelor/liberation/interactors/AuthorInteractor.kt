/*
 * Forwards author lookups by slug to the author API. That API is AuthorApi unless another
 * implementation is passed to the constructor.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.decoders.pojo.OriginalAuthorPojo
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.api.AuthorApi
import com.dranelor.liberation.retrofit.api.AuthorApiInterface

open class AuthorInteractor constructor(
    private val authorApi: AuthorApiInterface = AuthorApi
) : AuthorInteractorInterface {

    /**
     * There is no mapping or error handling here: the API's response is returned as is.
     */
    override suspend fun fetchAuthorsBySlugs(
        baseUrl: String, slug: String, networkClient: NetworkClientInterface
    ): InteractorTagResponse<List<OriginalAuthorPojo>> =
        authorApi.getAuthors(baseUrl, slug, networkClient)
}
