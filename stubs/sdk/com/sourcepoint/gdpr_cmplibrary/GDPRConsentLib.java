// Stand-in for the Sourcepoint GDPR consent SDK (CMP) class com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib,
// which Maven Central does not serve. It asks no server: with no choice stored, run() hands the app a plain
// consent view of its own (a short text, "Accepter" and "Refuser") through onConsentUIReady; the user's choice
// is stored in the stand-in's own SharedPreferences, then onConsentUIFinished and onConsentReady come (accepted:
// the vendors listed below; refused: none). With a stored choice, run() reports onConsentReady directly.
// showPm() shows the same view so the choice can be changed. onError is reported only when a test has set
// failNextRun (the real library reports it when its server can't be reached).
package com.sourcepoint.gdpr_cmplibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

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

    /** Set by tests only: the next run() or showPm() reports this error through onError. */
    public static String failNextRun = null;

    // The vendors of the stand-in's vendor list: those the app checks (Facebook, Adjust, AT Internet, Batch).
    private static final ArrayList<String> VENDORS = new ArrayList<>(Arrays.asList(
            "5e716fc09a0b5040d575080f", "5e68dbdd69e7a93e0b259030", "5ebccbdd1c88a339cd3227ea",
            "5ec4619b02c9f05f0618f076"));

    private static final String PREFS = "sp_gdpr_consent";
    private static final String KEY_ACCEPTED = "accepted";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Builder builder;

    private GDPRConsentLib(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    public static Builder newBuilder(int accountId, String propertyName, int propertyId, String pmId, Context context) {
        return new Builder(context);
    }

    /** Shows the consent message when no choice is stored, else reports the stored consent. */
    public void run() {
        if (reportError()) return;
        if (prefs().contains(KEY_ACCEPTED)) {
            mainHandler.post(() -> reportConsent(prefs().getBoolean(KEY_ACCEPTED, false)));
        } else {
            showMessage();
        }
    }

    /** Opens the privacy manager: the same view, whatever is stored. */
    public void showPm() {
        if (reportError()) return;
        showMessage();
    }

    private boolean reportError() {
        final String error = failNextRun;
        if (error == null) return false;
        failNextRun = null;
        mainHandler.post(() -> {
            if (builder.onError != null) builder.onError.run(new ConsentLibException(error));
        });
        return true;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void showMessage() {
        mainHandler.post(() -> {
            View view = messageView();
            if (builder.onConsentUIReady != null) builder.onConsentUIReady.run(view);
        });
    }

    private void choose(View view, boolean accepted) {
        prefs().edit().putBoolean(KEY_ACCEPTED, accepted).apply();
        if (builder.onConsentUIFinished != null) builder.onConsentUIFinished.run(view);
        reportConsent(accepted);
    }

    private void reportConsent(boolean accepted) {
        if (builder.onConsentReady != null) {
            builder.onConsentReady.run(new GDPRUserConsent(accepted ? new ArrayList<>(VENDORS) : new ArrayList<>()));
        }
    }

    private View messageView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        layout.setClickable(true);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setId(id("sp_consent_view"));

        TextView text = new TextView(context);
        text.setId(id("sp_consent_message"));
        text.setTextColor(Color.BLACK);
        text.setText("Nous et nos partenaires utilisons des cookies pour mesurer l’audience, personnaliser les "
                + "contenus et les publicités. Vous pouvez accepter ou refuser.");
        layout.addView(text);

        Button accept = new Button(context);
        accept.setId(id("sp_consent_accept"));
        accept.setText("Accepter");
        layout.addView(accept);
        accept.setOnClickListener(v -> choose(layout, true));

        Button refuse = new Button(context);
        refuse.setId(id("sp_consent_refuse"));
        refuse.setText("Refuser");
        layout.addView(refuse);
        refuse.setOnClickListener(v -> choose(layout, false));
        return layout;
    }

    // The ids are declared in the app's resources (res/values/jobs4.xml), as a library's ids merge into the app's.
    private int id(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    public static class Builder {
        private final Context context;
        private OnConsentUIReadyCallback onConsentUIReady;
        private OnConsentUIFinishedCallback onConsentUIFinished;
        private OnConsentReadyCallback onConsentReady;
        private OnErrorCallback onError;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setStagingCampaign(boolean staging) {
            return this;
        }

        public Builder setMessageLanguage(MessageLanguage language) {
            return this;
        }

        public Builder setOnConsentUIReady(OnConsentUIReadyCallback callback) {
            this.onConsentUIReady = callback;
            return this;
        }

        public Builder setOnConsentUIFinished(OnConsentUIFinishedCallback callback) {
            this.onConsentUIFinished = callback;
            return this;
        }

        public Builder setOnConsentReady(OnConsentReadyCallback callback) {
            this.onConsentReady = callback;
            return this;
        }

        public Builder setOnError(OnErrorCallback callback) {
            this.onError = callback;
            return this;
        }

        public GDPRConsentLib build() {
            return new GDPRConsentLib(context, this);
        }
    }
}
