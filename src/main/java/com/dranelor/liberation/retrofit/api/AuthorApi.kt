/*
 * Loads authors for a slug list through the given network client and decodes the JSON array into
 * OriginalAuthorPojo items wrapped in an InteractorTagResponse.
 */
package com.dranelor.liberation.retrofit.api

import com.dranelor.liberation.decoders.AuthorDecoder
import com.dranelor.liberation.decoders.pojo.OriginalAuthorPojo
import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface

object AuthorApi : AuthorApiInterface {
    override suspend fun getAuthors(
        baseUrl: String,
        slugs: String,
        networkClient: NetworkClientInterface
    ): InteractorTagResponse<List<OriginalAuthorPojo>> {
        // Client creation, the request and decoding all sit inside the try, so a decoder exception
        // or an HTTP error status is reported as NETWORK_ERROR too; only a null body gives
        // EMPTY_RESPONSE.
        return try {
            val networkRequest = networkClient.get()
            val response = networkRequest.getAuthors(baseUrl, slugs)
            if (response != null) {
                InteractorTagResponse.Succeed(AuthorDecoder().decodeAuthors(response))
            } else {
                InteractorTagResponse.Failed(InteractorError.EMPTY_RESPONSE)
            }
        } catch (t: Throwable) {
            InteractorTagResponse.Failed(InteractorError.NETWORK_ERROR, t)
        }
    }
}
