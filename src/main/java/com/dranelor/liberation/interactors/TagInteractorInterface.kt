/*
 * Declares the tag lookup contract: it takes a base URL and a list of slugs and returns a tag
 * response wrapping a list of TagPojo.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.decoders.pojo.TagPojo
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface

interface TagInteractorInterface {

    suspend fun fetchTagsBySlugs(
        baseUrl: String,
        slugs: List<String>,
        networkClient: NetworkClientInterface
    ): InteractorTagResponse<List<TagPojo>>
}
