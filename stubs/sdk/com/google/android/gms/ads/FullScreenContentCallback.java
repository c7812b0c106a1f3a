// Stand-in for the Google Mobile Ads SDK (play-services-ads) class com.google.android.gms.ads.FullScreenContentCallback.
// The code calls the API of play-services-ads 20 and later; Maven Central serves only 19.0.1 (which
// lacks it) and 25.x, whose play-services-ads-api dependency it does not serve. Ads load nothing.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }
}
