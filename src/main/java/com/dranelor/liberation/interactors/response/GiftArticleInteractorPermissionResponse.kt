/*
 * Outcome of a gift-article permission check; giftedArticleResponse sits on the base class, so
 * callers can read it without matching on the subtype.
 */
package com.dranelor.liberation.interactors.response

import com.dranelor.liberation.models.GiftArticleResponse

sealed class GiftArticleInteractorPermissionResponse<T>(val giftedArticleResponse:  GiftArticleResponse?) {
    class Succeed<T>(giftedArticleResponse: GiftArticleResponse?) : GiftArticleInteractorPermissionResponse<T>(giftedArticleResponse)

    /**
     * Failed passes null to the base class, so giftedArticleResponse is null for every failure.
     */
    class Failed<T>(val error: InteractorError, val throwable: Throwable = Throwable()) :
        GiftArticleInteractorPermissionResponse<T>(null)

}
