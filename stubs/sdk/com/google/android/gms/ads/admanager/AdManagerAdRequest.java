// Stand-in for the Google Mobile Ads SDK (play-services-ads) class com.google.android.gms.ads.admanager.AdManagerAdRequest.
// The code calls the API of play-services-ads 20 and later; Maven Central serves only 19.0.1 (which
// lacks it) and 25.x, whose play-services-ads-api dependency it does not serve. Ads load nothing.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest() {
    }

    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
