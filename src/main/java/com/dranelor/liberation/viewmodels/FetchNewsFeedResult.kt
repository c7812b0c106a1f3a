/*
 * Two overloads fetch the news-feed rubric page through the view model's rubric interactor, using
 * the same literal filter slug:(Actu|Actus) and the literal 0. They differ only in which network
 * client sends the request.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache

/**
 * The caller's network client is passed straight through.
 */
internal suspend fun fetchNewsFeedResult(
    _this: HomeViewModel,
    rubricUrl: String,
    pageSize: Int,
    networkClient: NetworkClientInterface
): InteractorResponse<ArticlePreview> =
    _this.rubricInteractor.fetchRubricPage(
        rubricUrl,
        "slug:(Actu|Actus)",
        0,
        pageSize,
        networkClient
    )

/**
 * This overload always uses RetrofitServiceNoCache instead of a passed-in client.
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
