/*
 * Gets a user's gift-article permission through a new interactor and returns its wrapped response
 * unchanged.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.GiftArticleInteractor
import com.dranelor.liberation.interactors.response.GiftArticleInteractorPermissionResponse
import com.dranelor.liberation.models.GiftArticleResponse

internal class GiftArticleResponseFetcher(
    private val giftArticlePermissionUrl: String,
    private val userId: String,
) {

    /**
     * The response is not inspected here. Callers decide how to read its contents.
     */
    suspend fun fetch(): GiftArticleInteractorPermissionResponse<GiftArticleResponse> {
        val interactor = GiftArticleInteractor()
        return interactor.getGiftArticlePermission(giftArticlePermissionUrl, userId)
    }
}
