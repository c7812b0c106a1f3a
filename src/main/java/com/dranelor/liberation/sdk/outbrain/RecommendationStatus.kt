/*
 * Models a recommendation fetch as either still loading or finished, carrying the request with its
 * result.
 */
package com.dranelor.liberation.sdk.outbrain

import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.FetchRecommendations.OBRequest

sealed class RecommendationStatus {
    object Loading: RecommendationStatus()
    data class Ok(val request: OBRequest, val obRecommendation: OBRecommendation): RecommendationStatus()
}
