/*
 * Checks simultaneous connexions for an access token and device, and wraps the decoded reply in a
 * SimultaneousConnexionInteractorResponse. Unlike the listing APIs, it takes no
 * NetworkClientInterface and always uses RetrofitServiceWithCache. A null reply maps to
 * EMPTY_RESPONSE, and any Throwable, from the request or from decoding, maps to NETWORK_ERROR.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.decoders.SimultaneousConnexionDecoder
import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.interactors.response.SimultaneousConnexionInteractorResponse
import com.dranelor.liberation.models.SimultaneousConnexionsResponse
import com.dranelor.liberation.retrofit.api.RetrofitApis

object SimultaneousConnexionApi {

    suspend fun checkSimultaneousConnexion(
        accessToken: String,
        url: String,
        deviceId: String
    ): SimultaneousConnexionInteractorResponse<SimultaneousConnexionsResponse> {
        try {
            val data: RetrofitApis = RetrofitServiceWithCache.get()

            // Arguments are positional and follow the order checkSimultaneousConnexion declares:
            // token, url, then device id.
            val json = data.checkSimultaneousConnexion(
                accessToken,
                url,
                deviceId
            )

            json?.let {
                val decoder = SimultaneousConnexionDecoder()
                val response = decoder.decodeSimultaneousConnexion(json)
                return SimultaneousConnexionInteractorResponse.Succeed(response)
            }

            return SimultaneousConnexionInteractorResponse.Failed(InteractorError.EMPTY_RESPONSE)
        } catch (throwable: Throwable) {
            return SimultaneousConnexionInteractorResponse.Failed(InteractorError.NETWORK_ERROR, throwable)
        }
    }
}
