// Stand-in for the Sourcepoint GDPR consent SDK (CMP) class com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib,
// which Maven Central does not serve. It shows no consent message and asks no server: run() and
// showPm() report, through onConsentReady on the main thread, a consent in which no vendor is
// accepted, so the app goes on with every consent-gated SDK kept off.
package com.sourcepoint.gdpr_cmplibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

public class GDPRConsentLib {
    public interface OnConsentUIReadyCallback {
        void run(View view);
    }

    public interface OnConsentUIFinishedCallback {
        void run(View view);
    }

    public interface OnConsentReadyCallback {
        void run(GDPRUserConsent consent);
    }

    public interface OnErrorCallback {
        void run(ConsentLibException exception);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OnConsentReadyCallback onConsentReady;

    private GDPRConsentLib(Builder builder) {
        this.onConsentReady = builder.onConsentReady;
    }

    public static Builder newBuilder(int accountId, String propertyName, int propertyId, String pmId, Context context) {
        return new Builder();
    }

    /** Would show the consent message when one is due; the stand-in reports the consent at once. */
    public void run() {
        reportConsent();
    }

    /** Would open the privacy manager; the stand-in reports the consent at once. */
    public void showPm() {
        reportConsent();
    }

    private void reportConsent() {
        mainHandler.post(() -> {
            if (onConsentReady != null) {
                onConsentReady.run(new GDPRUserConsent(new ArrayList<>()));
            }
        });
    }

    public static class Builder {
        private OnConsentReadyCallback onConsentReady;

        private Builder() {
        }

        public Builder setStagingCampaign(boolean staging) {
            return this;
        }

        public Builder setMessageLanguage(MessageLanguage language) {
            return this;
        }

        /** The stand-in shows no message view, so this is never called. */
        public Builder setOnConsentUIReady(OnConsentUIReadyCallback callback) {
            return this;
        }

        /** The stand-in shows no message view, so this is never called. */
        public Builder setOnConsentUIFinished(OnConsentUIFinishedCallback callback) {
            return this;
        }

        public Builder setOnConsentReady(OnConsentReadyCallback callback) {
            this.onConsentReady = callback;
            return this;
        }

        /** The stand-in has no failure to report, so this is never called. */
        public Builder setOnError(OnErrorCallback callback) {
            return this;
        }

        public GDPRConsentLib build() {
            return new GDPRConsentLib(this);
        }
    }
}
