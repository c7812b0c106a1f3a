/*
 * Fetches tag records for several slugs in one request. The slugs are joined into a single
 * comma-separated string for the tag API, which defaults to the TagApi object.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.decoders.pojo.TagPojo
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.api.TagApi
import com.dranelor.liberation.retrofit.api.TagApiInterface

open class TagInteractor(private val tagApi: TagApiInterface = TagApi): TagInteractorInterface {

    /**
     * Slugs are joined in list order without trimming or escaping, so ["news", "sport"] is sent as
     * "news,sport".
     */
    override suspend fun fetchTagsBySlugs(
        baseUrl: String,
        slugs: List<String>,
        networkClient: NetworkClientInterface
    ): InteractorTagResponse<List<TagPojo>> = tagApi.getTags(baseUrl,slugs.joinToString(","), networkClient)

}
