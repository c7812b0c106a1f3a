// Stand-in for tv.melsadex.sdk.android.RewardedVideoAdListener of the "melsadex" ad SDK (missing
// from the tree, served by no registry).
package tv.melsadex.sdk.android;

public interface RewardedVideoAdListener {
    void onRewardedAdOpened();

    void onRewardedAdClosed();
}
