/*
 * Wraps three gift-article calls on the cached Retrofit service: a permission lookup, an access
 * request and a content fetch. Each turns the reply or the throwable into its own interactor
 * response type. In all three, a null reply becomes EMPTY_RESPONSE, and any throwable becomes
 * NETWORK_ERROR with the cause kept.
 */
package com.dranelor.liberation.retrofit

import com.google.gson.JsonObject
import com.dranelor.liberation.decoders.GiftedArticleDecoder
import com.dranelor.liberation.interactors.response.GiftArticleInteractorAccessResponse
import com.dranelor.liberation.interactors.response.GiftArticleInteractorGetContentResponse
import com.dranelor.liberation.interactors.response.GiftArticleInteractorPermissionResponse
import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.models.GiftArticleResponse
import com.dranelor.liberation.models.GiftedUser
import com.dranelor.liberation.models.Token
import retrofit2.http.Body

object GiftArticleApi {

    suspend fun getGiftArticlePermission(url: String, userId: String):
            GiftArticleInteractorPermissionResponse<GiftArticleResponse> {

        return try {
            // Only this call decodes the reply, using GiftedArticleDecoder. The decoder runs
            // inside the try, so a decoding exception also surfaces as NETWORK_ERROR.
            val result = RetrofitServiceWithCache.get().requestGiftArticlePermission(url, userId)

            if (result == null)
                GiftArticleInteractorPermissionResponse.Failed(InteractorError.EMPTY_RESPONSE)
            else
                GiftArticleInteractorPermissionResponse
                    .Succeed(GiftedArticleDecoder().decodeGiftedArticle(result))

        } catch (t: Throwable) {
            GiftArticleInteractorPermissionResponse.Failed(InteractorError.NETWORK_ERROR, t)
        }
    }

    /**
     * The GiftedUser is sent as the body. The JsonObject that comes back is only tested for null
     * and is not passed on.
     */
    suspend fun requestGiftArticleAccess(
        url: String,
        @Body user: GiftedUser
    ): GiftArticleInteractorAccessResponse {
        return try {
            val result: JsonObject? =
                RetrofitServiceWithCache.get().requestGiftArticleAccess(url, user)

            if (result == null) {
                GiftArticleInteractorAccessResponse.Failed(InteractorError.EMPTY_RESPONSE)
            } else {
                GiftArticleInteractorAccessResponse.Succeed
            }
        } catch (t: Throwable) {
            GiftArticleInteractorAccessResponse.Failed(InteractorError.NETWORK_ERROR, t)
        }
    }

    /**
     * The Token is sent as the body. A non-null reply yields Succeed, which carries no content, so
     * the returned JsonObject goes no further than this method.
     */
    suspend fun getContent(
        url: String,
        @Body token: Token
    ): GiftArticleInteractorGetContentResponse {
        return try {
            val result: JsonObject? =
                RetrofitServiceWithCache.get().getContent(url, token)

            if (result == null) {
                GiftArticleInteractorGetContentResponse.Failed(InteractorError.EMPTY_RESPONSE)
            } else {
                GiftArticleInteractorGetContentResponse.Succeed
            }
        } catch (t: Throwable) {
            GiftArticleInteractorGetContentResponse.Failed(InteractorError.NETWORK_ERROR, t)
        }
    }
}
