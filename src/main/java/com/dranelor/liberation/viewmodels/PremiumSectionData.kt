/*
 * Fetches the premium section's collection page through the view model's rubric interactor,
 * passing its alias, the literal 0, a hard-coded count of 4, and the flag true.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.NetworkClientInterface

internal suspend fun premiumSectionData(
    _this: HomeViewModel,
    collectionUrl: String,
    premiumSectionAlias: String,
    networkClient: NetworkClientInterface
): InteractorResponse<ArticlePreview> =
    _this.rubricInteractor.fetchCollectionPage(
        collectionUrl,
        premiumSectionAlias,
        0,
        4,
        true,
        networkClient
    )
