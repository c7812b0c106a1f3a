/*
 * Outcome of fetching gift-article content; success carries no payload and failure carries the
 * error details.
 */
package com.dranelor.liberation.interactors.response

sealed class GiftArticleInteractorGetContentResponse{
    class Failed(val error: InteractorError, val throwable: Throwable = Throwable()) : GiftArticleInteractorGetContentResponse()
    object Succeed : GiftArticleInteractorGetContentResponse()
}
