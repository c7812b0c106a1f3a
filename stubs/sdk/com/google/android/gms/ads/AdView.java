// Stand-in for the Google Mobile Ads SDK (play-services-ads) class com.google.android.gms.ads.AdView.
// The code calls the API of play-services-ads 20 and later; Maven Central serves only 19.0.1 (which
// lacks it) and 25.x, whose play-services-ads-api dependency it does not serve. Ads load nothing.
// A banner slot that stays empty: loadAd() reports no fill through the listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private Runnable pendingResult;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        cancelPending();
        pendingResult = () -> {
            pendingResult = null;
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            }
        };
        mainHandler.post(pendingResult);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        cancelPending();
    }

    private void cancelPending() {
        if (pendingResult != null) {
            mainHandler.removeCallbacks(pendingResult);
            pendingResult = null;
        }
    }
}
