// Stand-in for the view tv.melsadex.sdk.android.InReadAdView of the "melsadex" ad SDK (missing
// from the tree, served by no registry): an in-read ad slot. It loads nothing: load() reports no
// fill through the listener's onAdFailedToLoad on the main thread, and the view stays empty.
package tv.melsadex.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class InReadAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pid;
    private MelsadexListener listener;
    private Runnable pendingResult;

    public InReadAdView(Context context) {
        super(context);
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public MelsadexListener getListener() {
        return listener;
    }

    public void setListener(MelsadexListener listener) {
        this.listener = listener;
    }

    public void load(final AdSettings settings) {
        clean();
        pendingResult = () -> {
            pendingResult = null;
            if (listener != null) {
                listener.onAdFailedToLoad(new AdFailedReason("No ad for pid " + pid + ", " + settings));
            }
        };
        mainHandler.post(pendingResult);
    }

    public void clean() {
        if (pendingResult != null) {
            mainHandler.removeCallbacks(pendingResult);
            pendingResult = null;
        }
        removeAllViews();
    }
}
