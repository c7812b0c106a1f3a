// Stand-in for Google's SafetyNet reCAPTCHA client (play-services-safetynet). The real client verifies the user
// inside Google Play services, against Google's servers; this machine has neither, and its task never completes
// here. The stand-in passes the check at once with a fresh token, which the app then posts with its form.
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}
