/*
 * Contract for loading tags by slugs, with the network client passed in per call instead of held
 * by the implementation.
 */
package com.dranelor.liberation.retrofit.api

import com.dranelor.liberation.decoders.pojo.TagPojo
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface

interface TagApiInterface {
    suspend fun getTags(
        baseUrl: String,
        slugs: String,
        networkClient: NetworkClientInterface
    ) : InteractorTagResponse<List<TagPojo>>
}
