// Stand-in for the Smart AdServer SDK view com.smartadserver.android.library.ui.SASBannerView (not
// served by Maven Central), also inflated from layouts. It loads nothing: loadAd() reports no fill
// through onBannerAdFailedToLoad on the main thread, and the view stays empty.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;

public class SASBannerView extends FrameLayout {
    public interface BannerListener {
        void onBannerAdLoaded(SASBannerView bannerView, SASAdElement adElement);

        void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e);

        void onBannerAdClicked(SASBannerView bannerView);

        void onBannerAdExpanded(SASBannerView bannerView);

        void onBannerAdCollapsed(SASBannerView bannerView);

        void onBannerAdResized(SASBannerView bannerView);

        void onBannerAdClosed(SASBannerView bannerView);

        void onBannerAdVideoEvent(SASBannerView bannerView, int videoEvent);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BannerListener listener;
    private Runnable pendingResult;

    public SASBannerView(Context context) {
        super(context);
    }

    public SASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(final SASAdPlacement placement) {
        cancelPending();
        pendingResult = () -> {
            pendingResult = null;
            if (listener != null) {
                listener.onBannerAdFailedToLoad(this, new Exception("No ad to deliver for " + placement));
            }
        };
        mainHandler.post(pendingResult);
    }

    /** Runs the task on the main thread, at once when already there. */
    public void executeOnUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Height the loaded ad needs; with no ad, none. */
    public int getOptimalHeight() {
        return 0;
    }

    public void onDestroy() {
        cancelPending();
        listener = null;
    }

    private void cancelPending() {
        if (pendingResult != null) {
            mainHandler.removeCallbacks(pendingResult);
            pendingResult = null;
        }
    }
}
