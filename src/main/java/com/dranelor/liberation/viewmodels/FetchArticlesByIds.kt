/*
 * Takes the ids of the home result's articles as the request body and asks the rubric interactor
 * for that rubric's articles. It passes 0 and HOME_PAGE_SIZE as paging arguments and returns the
 * interactor's response unchanged.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.rubricUtils.ArticlesUtils

internal suspend fun HomeViewModel.fetchArticlesByIds(
    rubricUrl: String,
    homeResult: InteractorResponse<ArticlePreview>,
    networkClient: NetworkClientInterface
) = rubricInteractor.fetchRubricByIdsPage(
    rubricUrl,
    ArticlesUtils.getArticlesIdsBody(homeResult.articles),
    0,
    HOME_PAGE_SIZE,
    networkClient
)
