// Stand-in for the Google Mobile Ads SDK (play-services-ads) class com.google.android.gms.ads.admanager.AdManagerInterstitialAd.
// The code calls the API of play-services-ads 20 and later; Maven Central serves only 19.0.1 (which
// lacks it) and 25.x, whose play-services-ads-api dependency it does not serve. Ads load nothing.
// load() reports no fill through the callback on the main thread, so no interstitial ever exists.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAd {

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            final AdManagerInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(
                new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
