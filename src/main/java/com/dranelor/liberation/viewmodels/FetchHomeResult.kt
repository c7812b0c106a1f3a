/*
 * Loads the first page of the home collection for a HomeViewModel by delegating to its rubric
 * interactor and returning the interactor's response unchanged.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface

/**
 * The page size comes from the view model's HOME_PAGE_SIZE, which is read on each call, and the
 * literal 0 and flag true are fixed.
 */
internal suspend fun fetchHomeResult(
    _this: HomeViewModel,
    collectionUrl: String,
    homeCollectionAlias: String,
    networkClient: NetworkClientInterface
): InteractorResponse<ArticlePreview> =
    _this.rubricInteractor.fetchCollectionPage(
        collectionUrl,
        homeCollectionAlias,
        0,
        _this.HOME_PAGE_SIZE,
        true,
        networkClient
    )
