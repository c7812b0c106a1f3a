/*
 * Fetches the opinions block through the view model's rubric interactor, filtered by the fixed
 * taxonomy.sites._id value "/idees-et-debats", with the size argument hard-coded to 4.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface

internal suspend fun fetchOpinionsResult(
    _this: HomeViewModel,
    rubricUrl: String,
    networkClient: NetworkClientInterface
): InteractorResponse<ArticlePreview> =
    _this.rubricInteractor.fetchRubricPage(
        rubricUrl,
        "taxonomy.sites._id:\"/idees-et-debats\"",
        0,
        4,
        networkClient
    )
