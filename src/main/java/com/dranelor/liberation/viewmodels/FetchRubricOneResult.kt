/*
 * Fetches four articles for the user's first chosen rubric, building a taxonomy filter from its
 * slug and delegating to the view model's rubric interactor.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface

/**
 * For slug sports the filter becomes taxonomy.sites._id:"/sports". A null userRubricOne makes the
 * safe call yield null, which interpolates as the text null.
 */
internal suspend fun fetchRubricOneResult(
    _this: HomeViewModel,
    rubricUrl: String,
    userRubricOne: Rubric?,
    networkClient: NetworkClientInterface
): InteractorResponse<ArticlePreview> =
    _this.rubricInteractor.fetchRubricPage(
        rubricUrl,
        "taxonomy.sites._id:\"/${userRubricOne?.slug}\"",
        0,
        4,
        networkClient
    )
