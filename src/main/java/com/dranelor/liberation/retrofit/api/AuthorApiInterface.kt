/*
 * Contract for loading authors by slugs; the network client is a parameter, so each call picks
 * which NetworkClientInterface serves it.
 */
package com.dranelor.liberation.retrofit.api

import com.dranelor.liberation.decoders.pojo.OriginalAuthorPojo
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface

interface AuthorApiInterface {
    suspend fun getAuthors(
        baseUrl: String,
        slugs: String,
        networkClient: NetworkClientInterface
    ) : InteractorTagResponse<List<OriginalAuthorPojo>>
}
