/*
 * Defines the search contract. itemFrom defaults to 1 here, unlike the 0 default for fromItem in
 * the rubric paging calls.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface

interface SearchInteractorInterface {

    suspend fun search(query: String, itemFrom: Int = 1, networkClient: NetworkClientInterface): InteractorResponse<ArticlePreview>

}
