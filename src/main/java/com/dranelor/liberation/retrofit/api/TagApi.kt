/*
 * Loads tags for a slug list through the given network client and decodes the JSON object into
 * TagPojo items inside an InteractorTagResponse.
 */
package com.dranelor.liberation.retrofit.api

import com.dranelor.liberation.decoders.TagDecoder
import com.dranelor.liberation.decoders.pojo.TagPojo
import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface

object TagApi : TagApiInterface {
    override suspend fun getTags(
        baseUrl: String,
        slugs: String,
        networkClient: NetworkClientInterface
    ): InteractorTagResponse<List<TagPojo>> {
        // As the try covers the client, the request and TagDecoder, any throw, HTTP error status
        // included, becomes NETWORK_ERROR with the cause attached; a null body alone maps to
        // EMPTY_RESPONSE.
        return try {
            val networkRequest = networkClient.get()
            val response = networkRequest.getTagsBySlugs(baseUrl, slugs)
            if (response != null) {
                InteractorTagResponse.Succeed(TagDecoder().decodeTags(response))
            } else {
                InteractorTagResponse.Failed(InteractorError.EMPTY_RESPONSE)
            }
        } catch (t: Throwable) {
            InteractorTagResponse.Failed(InteractorError.NETWORK_ERROR, t)
        }
    }
}
