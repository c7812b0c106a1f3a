// Stand-in for tv.melsadex.sdk.android.engine.ui.FullScreenActivity of the "melsadex" ad SDK
// (missing from the tree, served by no registry), which shows a loaded ad full screen. The
// stand-in SDK never loads an ad, so there is nothing to show.
package tv.melsadex.sdk.android.engine.ui;

import android.content.Context;

import tv.melsadex.logger.ConsoleLog;

public final class FullScreenActivity {
    private FullScreenActivity() {
    }

    public static void start(Context context, int adHash, int mode, int orientation) {
        ConsoleLog.i("FullScreenActivity", "No ad " + adHash + " to show");
    }
}
