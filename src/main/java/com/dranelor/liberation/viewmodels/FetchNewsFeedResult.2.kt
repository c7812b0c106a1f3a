package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache

/**
 * Always fetches the first page (offset 0) and bypasses the HTTP cache.
 */
internal suspend fun fetchNewsFeedResult(
    model: HomeViewModel,
    rubricUrl: String,
    pageSize: Int
): InteractorResponse<ArticlePreview> = model.rubricInteractor.fetchRubricPage(
    rubricUrl,
    "slug:(Actu|Actus)",
    0,
    pageSize,
    RetrofitServiceNoCache
)
