/*
 * Checks whether a tweet's status can be fetched and reduces the outcome to a
 * TwitterInteractorResponse, logging each branch; the returned JSON is never read.
 */
package com.dranelor.liberation.retrofit

import android.util.Log
import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.interactors.response.TwitterInteractorResponse

object TwitterApi {
    private const val TWITTER_URL = "https://api.twitter.com/1/statuses/oembed.json"
    private val tag = "TwitterApi"

    /**
     * Success needs only a non-null body; an error status makes the suspend call throw, so it
     * reaches the catch as NETWORK_ERROR like a connection failure.
     */
    suspend fun getTweetStatus(id: String): TwitterInteractorResponse {
        try {
            val response = RetrofitServiceWithCache.get().getTweetStatus(TWITTER_URL, id)
            return if (response != null) {
                Log.d(tag, "Get status from Twitter succeed")
                TwitterInteractorResponse.Succeed
            } else {
                Log.e(tag, "Twitter answered OK but there's no body in response")
                TwitterInteractorResponse.Failed(InteractorError.EMPTY_RESPONSE)
            }
        } catch (t: Throwable) {
            Log.e(tag, "Cannot get tweet status from Twitter: ${t.message}")
            return TwitterInteractorResponse.Failed(InteractorError.NETWORK_ERROR, t)
        }
    }
}
