// Stand-in for the Smart AdServer SDK class com.smartadserver.android.library.util.SASConfiguration
// (not served by Maven Central): keeps the site id and ad server URL; no ad is ever served.
package com.smartadserver.android.library.util;

import android.content.Context;

import com.smartadserver.android.coresdk.util.SCSConfiguration;

public final class SASConfiguration {
    private static final SASConfiguration INSTANCE = new SASConfiguration();

    private int siteId;
    private String baseUrl;

    private SASConfiguration() {
    }

    public static SASConfiguration getSharedInstance() {
        return INSTANCE;
    }

    public synchronized void configure(Context context, int siteId, String baseUrl) throws SCSConfiguration.ConfigurationException {
        if (siteId <= 0) {
            throw new SCSConfiguration.ConfigurationException("Invalid site id: " + siteId);
        }
        this.siteId = siteId;
        this.baseUrl = baseUrl;
    }
}
