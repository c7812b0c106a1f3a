/*
 * Passes a search query and starting item straight to the search API and returns its response
 * unchanged. No validation happens here, so an empty query is forwarded as is.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.SearchApiInterface

open class SearchInteractor(private val searchApi: SearchApiInterface) : SearchInteractorInterface {


    override suspend fun search(query: String, itemFrom: Int, networkClient: NetworkClientInterface)
    : InteractorResponse<ArticlePreview> = searchApi.search(query, itemFrom, networkClient)

}
