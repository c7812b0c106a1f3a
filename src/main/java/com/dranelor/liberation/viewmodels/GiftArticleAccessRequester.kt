/*
 * Sends one gift-article access request built from the constructor fields to the remotely
 * configured URL. It reports the outcome as a Boolean on the view model's successSendGiftArticle.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.GiftArticleInteractor
import com.dranelor.liberation.interactors.response.GiftArticleInteractorAccessResponse
import com.dranelor.liberation.models.GiftedUser

/**
 * Requests access to a specified gift article.
 * Based on the success or failure of the request,
 * posts a Boolean to successSendGiftArticle.
 */
internal class GiftArticleAccessRequester(
    private val articleId: String,
    private val email: String,
    private val message: String,
    private val signature: String,
    private val userId: String,
    private val model: ArticleViewModel,
) {

    /**
     * Each call builds a new interactor and sends a new request. postValue lets the result be
     * posted from a background coroutine.
     */
    suspend fun run() {
        val giftArticleAccessUrl = FirebaseRC.giftArticleConfig.giftArticleAccessUrl
        val giftedUser = GiftedUser(articleId, email, message, signature, userId)
        val interactor = GiftArticleInteractor()
        val result = interactor.requestGiftArticleAccess(giftArticleAccessUrl, giftedUser)
        if (result is GiftArticleInteractorAccessResponse.Succeed) {
            model.successSendGiftArticle.postValue(true)
        } else {
            model.successSendGiftArticle.postValue(false)
        }
    }
}
