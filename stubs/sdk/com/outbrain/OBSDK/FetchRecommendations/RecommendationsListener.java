// Stand-in for the Outbrain SDK interface
// com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener (not served by Maven Central).
package com.outbrain.OBSDK.FetchRecommendations;

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;

public interface RecommendationsListener {
    void onOutbrainRecommendationsSuccess(OBRecommendationsResponse recommendations);

    void onOutbrainRecommendationsFailure(Exception ex);
}
