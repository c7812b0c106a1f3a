// Stand-in for tv.melsadex.sdk.android.MelsadexAd of the "melsadex" ad SDK (missing from the tree,
// served by no registry): one interstitial (type 2) or rewarded (type 3) ad request. The stand-in
// asks no server, so the ad is never loading (state 1) nor loaded (state 2) and never ready.
package tv.melsadex.sdk.android;

import android.content.Context;

import java.util.HashMap;

import tv.melsadex.logger.ConsoleLog;

public class MelsadexAd {
    private static final int STATE_NO_AD = 0;

    private final int pid;
    private final int type;
    private Object listener;
    private HashMap<String, String> contextInfo = new HashMap<>();

    public MelsadexAd(Context context, int pid, int type, AdSettings settings, boolean autoLoad) {
        this.pid = pid;
        this.type = type;
        ConsoleLog.i("MelsadexAd", "No ad for pid " + pid + ", " + settings);
    }

    public int getState() {
        return STATE_NO_AD;
    }

    public boolean isReady() {
        return false;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void setContextInfo(HashMap<String, String> contextInfo) {
        this.contextInfo = contextInfo;
    }
}
