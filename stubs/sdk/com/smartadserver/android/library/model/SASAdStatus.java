// Stand-in for the Smart AdServer SDK enum com.smartadserver.android.library.model.SASAdStatus
// (not served by Maven Central): the state of an interstitial's ad.
package com.smartadserver.android.library.model;

public enum SASAdStatus {
    LOADING,
    NOT_AVAILABLE,
    EXPIRED
}
