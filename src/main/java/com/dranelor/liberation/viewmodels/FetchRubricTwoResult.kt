/*
 * Mirrors the first-rubric fetch for the user's second rubric: four articles, a slug-based
 * taxonomy filter, and the caller's network client.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface

/**
 * With slug culture the filter reads taxonomy.sites._id:"/culture". When userRubricTwo is null,
 * string interpolation writes the literal text null after the slash.
 */
internal suspend fun fetchRubricTwoResult(
    _this: HomeViewModel,
    rubricUrl: String,
    userRubricTwo: Rubric?,
    networkClient: NetworkClientInterface
): InteractorResponse<ArticlePreview> =
    _this.rubricInteractor.fetchRubricPage(
        rubricUrl,
        "taxonomy.sites._id:\"/${userRubricTwo?.slug}\"",
        0,
        4,
        networkClient
    )
