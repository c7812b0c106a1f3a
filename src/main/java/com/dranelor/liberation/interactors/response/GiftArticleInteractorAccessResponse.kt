/*
 * Outcome of a gift-article access request: the Succeed singleton, or Failed with an error and a
 * throwable.
 */
package com.dranelor.liberation.interactors.response

sealed class GiftArticleInteractorAccessResponse {
    class Failed(val error: InteractorError, val throwable: Throwable = Throwable()) : GiftArticleInteractorAccessResponse()
    object Succeed : GiftArticleInteractorAccessResponse()
}
