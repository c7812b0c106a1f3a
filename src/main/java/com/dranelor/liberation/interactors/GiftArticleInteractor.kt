/*
 * Forwards gift-article and simultaneous-connection requests to GiftArticleApi and
 * SimultaneousConnexionApi, which are called on the types themselves rather than through injected
 * instances. Each method is a suspend pass-through that returns the API's response type unchanged.
 * The class keeps no state, so its calls may come in any order from any coroutine.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.interactors.response.GiftArticleInteractorAccessResponse
import com.dranelor.liberation.interactors.response.GiftArticleInteractorGetContentResponse
import com.dranelor.liberation.interactors.response.GiftArticleInteractorPermissionResponse
import com.dranelor.liberation.interactors.response.SimultaneousConnexionInteractorResponse
import com.dranelor.liberation.models.GiftArticleResponse
import com.dranelor.liberation.models.GiftedUser
import com.dranelor.liberation.models.SimultaneousConnexionsResponse
import com.dranelor.liberation.models.Token
import com.dranelor.liberation.retrofit.GiftArticleApi
import com.dranelor.liberation.retrofit.SimultaneousConnexionApi

class GiftArticleInteractor {

    suspend fun getGiftArticlePermission(url: String, userId: String): GiftArticleInteractorPermissionResponse<GiftArticleResponse> {
        return GiftArticleApi.getGiftArticlePermission(
            url = url,
            userId = userId)
    }

    /**
     * The gifted user is handed to the API under the parameter name user.
     */
    suspend fun requestGiftArticleAccess(
        url: String,
        giftedUser: GiftedUser): GiftArticleInteractorAccessResponse {
        return GiftArticleApi.requestGiftArticleAccess(
            url = url,
            user =  giftedUser)
    }

    suspend fun getContent(
        url: String,
        token: Token): GiftArticleInteractorGetContentResponse {
        return GiftArticleApi.getContent(
            url = url,
            token =  token)
    }

    /**
     * Arguments are passed by name, so their order here need not match the API's declaration.
     */
    suspend fun checkSimultaneousConnexion(accessToken: String, url: String, deviceId: String): SimultaneousConnexionInteractorResponse<SimultaneousConnexionsResponse> {
        return SimultaneousConnexionApi.checkSimultaneousConnexion(
            accessToken = accessToken,
            url = url,
            deviceId = deviceId)
    }
}
