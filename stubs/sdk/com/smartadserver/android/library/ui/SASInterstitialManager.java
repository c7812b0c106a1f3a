// Stand-in for the Smart AdServer SDK class com.smartadserver.android.library.ui.SASInterstitialManager
// (not served by Maven Central). It loads nothing: loadAd() reports no fill through
// onInterstitialAdFailedToLoad on the main thread, and the ad stays NOT_AVAILABLE.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.model.SASAdStatus;

public class SASInterstitialManager {
    public interface InterstitialListener {
        void onInterstitialAdLoaded(SASInterstitialManager interstitialManager, SASAdElement adElement);

        void onInterstitialAdFailedToLoad(SASInterstitialManager interstitialManager, Exception e);

        void onInterstitialAdShown(SASInterstitialManager interstitialManager);

        void onInterstitialAdFailedToShow(SASInterstitialManager interstitialManager, Exception e);

        void onInterstitialAdClicked(SASInterstitialManager interstitialManager);

        void onInterstitialAdDismissed(SASInterstitialManager interstitialManager);

        void onInterstitialAdVideoEvent(SASInterstitialManager interstitialManager, int videoEvent);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SASAdPlacement placement;
    private InterstitialListener listener;
    private SASAdStatus adStatus = SASAdStatus.NOT_AVAILABLE;
    private Runnable pendingResult;

    public SASInterstitialManager(Context context, SASAdPlacement placement) {
        this.placement = placement;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public SASAdStatus getAdStatus() {
        return adStatus;
    }

    public void loadAd() {
        reset();
        adStatus = SASAdStatus.LOADING;
        pendingResult = () -> {
            pendingResult = null;
            adStatus = SASAdStatus.NOT_AVAILABLE;
            if (listener != null) {
                listener.onInterstitialAdFailedToLoad(this, new Exception("No ad to deliver for " + placement));
            }
        };
        mainHandler.post(pendingResult);
    }

    /** Nothing is loaded, so showing fails. */
    public void show() {
        if (listener != null) {
            listener.onInterstitialAdFailedToShow(this, new Exception("No ad loaded"));
        }
    }

    /** Drops a load in progress; its result is not reported. */
    public void reset() {
        if (pendingResult != null) {
            mainHandler.removeCallbacks(pendingResult);
            pendingResult = null;
        }
        adStatus = SASAdStatus.NOT_AVAILABLE;
    }

    public void onDestroy() {
        reset();
        listener = null;
    }
}
