// Stand-in for tv.melsadex.sdk.android.MelsadexListener of the "melsadex" ad SDK (missing from the
// tree, served by no registry): what an in-read ad view reports.
package tv.melsadex.sdk.android;

public abstract class MelsadexListener {
    public void onAdLoaded(float adRatio) {
    }

    public void onAdFailedToLoad(AdFailedReason adFailedReason) {
    }

    public void onAdDisplayed() {
    }

    public void closeAd() {
    }

    public void onError(String message) {
    }
}
