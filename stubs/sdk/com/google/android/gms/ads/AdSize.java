// Stand-in for the Google Mobile Ads SDK (play-services-ads) class com.google.android.gms.ads.AdSize.
// The code calls the API of play-services-ads 20 and later; Maven Central serves only 19.0.1 (which
// lacks it) and 25.x, whose play-services-ads-api dependency it does not serve. Ads load nothing.
package com.google.android.gms.ads;

public final class AdSize {
    /** 300 x 250 dp. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
