// Stand-in for the view tv.melsadex.sdk.android.engine.ui.view.InterstitialAdView of the
// "melsadex" ad SDK (missing from the tree, served by no registry): the view class an
// interstitial names in its context info. The stand-in never shows an ad in it.
package tv.melsadex.sdk.android.engine.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class InterstitialAdView extends FrameLayout {
    public InterstitialAdView(Context context) {
        super(context);
    }
}
