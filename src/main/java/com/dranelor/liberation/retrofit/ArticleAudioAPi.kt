/*
 * Fetches audio stream details from a URL the caller gives, through the cached Retrofit service,
 * and wraps the outcome in an AudioInteractorResult.
 */
package com.dranelor.liberation.retrofit

import com.google.gson.Gson
import com.dranelor.liberation.interactors.response.AudioInteractorResult
import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.models.AudioResponse
import com.dranelor.liberation.models.RequestBody
import retrofit2.http.Body
import retrofit2.http.Url

object ArticleAudioAPi {

    suspend fun getStreamUrl(@Url baseUrl: String, @Body requestBody: RequestBody): AudioInteractorResult<AudioResponse> {
        return try {
            val result = RetrofitServiceWithCache.get().getStreamUrl(baseUrl, requestBody)
            if (result != null) {
                val gson = Gson()
                // The reply is turned back into JSON text with toString() and parsed by Gson into
                // AudioResponse.
                val audioResponse = gson.fromJson(result.toString(), AudioResponse::class.java)
                AudioInteractorResult.Success(audioResponse)
            } else {
                AudioInteractorResult.Failure(InteractorError.EMPTY_RESPONSE)
            }

        } catch (t: Throwable) {
            // Any throwable, including a Gson parse error from the line above, is reported as
            // NETWORK_ERROR, and the cause is dropped.
            AudioInteractorResult.Failure(InteractorError.NETWORK_ERROR)
        }
    }
}
