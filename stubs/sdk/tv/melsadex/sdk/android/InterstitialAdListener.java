// Stand-in for tv.melsadex.sdk.android.InterstitialAdListener of the "melsadex" ad SDK (missing
// from the tree, served by no registry).
package tv.melsadex.sdk.android;

public interface InterstitialAdListener {
    void onAdOpened();

    void onAdClosed();
}
