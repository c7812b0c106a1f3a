// Stand-in for the Sourcepoint GDPR consent SDK class com.sourcepoint.gdpr_cmplibrary.GDPRUserConsent
// (not served by Maven Central): the vendors the user accepted.
package com.sourcepoint.gdpr_cmplibrary;

import java.util.ArrayList;

public class GDPRUserConsent {
    private final ArrayList<String> acceptedVendors;

    public GDPRUserConsent(ArrayList<String> acceptedVendors) {
        this.acceptedVendors = acceptedVendors;
    }

    public ArrayList<String> getAcceptedVendors() {
        return acceptedVendors;
    }
}
