/*
 * Implements the in-feed interface by passing recommendation requests straight to the Outbrain SDK
 * and registration to OutbrainFirebaseManager, whose context must already be set.
 */
package com.dranelor.liberation.sdk.outbrain

import com.outbrain.OBSDK.FetchRecommendations.OBRequest
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener
import com.outbrain.OBSDK.Outbrain

class OutbrainInFeedManagerImpl : OutbrainInFeedManagerInterface {

    override fun fetchRecommendations(request: OBRequest, handler: RecommendationsListener) {
        Outbrain.fetchRecommendations(request, handler)
    }

    override fun registerOutbrainInstance() {
        OutbrainFirebaseManager.registerOutbrainInstance()
    }
}
