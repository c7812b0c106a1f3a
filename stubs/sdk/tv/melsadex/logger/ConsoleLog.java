// Stand-in for the logger tv.melsadex.logger.ConsoleLog of the in-read/interstitial ad SDK
// "melsadex" (its own classes are missing from the tree and no registry serves it): logcat.
package tv.melsadex.logger;

import android.util.Log;

public final class ConsoleLog {
    private ConsoleLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
