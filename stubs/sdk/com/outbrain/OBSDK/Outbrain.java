// Stand-in for the Outbrain recommendations SDK entry point com.outbrain.OBSDK.Outbrain, which
// Maven Central does not serve. It reaches no server: every fetch reports no fill through the
// listener's failure callback, on the main thread.
package com.outbrain.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

public final class Outbrain {
    private Outbrain() {
    }

    public static void register(Context context, String partnerKey) throws OutbrainException {
        if (partnerKey == null || partnerKey.isEmpty()) {
            throw new OutbrainException("Partner key is empty");
        }
        OutbrainService.getInstance().setInitialized();
    }

    public static void fetchRecommendations(final OBRequest request, final RecommendationsListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onOutbrainRecommendationsFailure(
                        new OutbrainException("No recommendation for widget " + request.getWidgetId())));
    }

    /** The link to open for a recommendation (null when it has none). */
    public static String getUrl(com.outbrain.OBSDK.Entities.OBRecommendation recommendation) {
        return recommendation == null ? null : recommendation.getUrlForSdk();
    }
}
