/*
 * Abstraction that the in-feed view model calls to register the SDK and fetch recommendations, so
 * other implementations can be supplied.
 */
package com.dranelor.liberation.sdk.outbrain

import com.outbrain.OBSDK.FetchRecommendations.OBRequest
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener

interface OutbrainInFeedManagerInterface {
    
    fun fetchRecommendations(request: OBRequest, handler: RecommendationsListener)
    fun registerOutbrainInstance()
}
