/*
 * Delegates tweet status lookups by id directly to TwitterApi and returns its response unchanged.
 * It keeps no state.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.interactors.response.TwitterInteractorResponse
import com.dranelor.liberation.retrofit.TwitterApi

class TwitterInteractor {

    suspend fun getTweetStatus(tweetId: String): TwitterInteractorResponse =
            TwitterApi.getTweetStatus(tweetId)

}
