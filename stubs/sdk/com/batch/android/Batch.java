// Stand-in for the Batch SDK entry point com.batch.android.Batch (push, in-app messaging, user
// data), which Maven Central does not serve. Only the members the app calls. It talks to no
// server: the configuration, opt-in, tracked events, tags and attributes are kept in memory, no
// push ever arrives and no in-app message is ever pending.
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Batch {
    private static final String TAG = "Batch";

    private static Config config;
    private static boolean optedIn;
    private static Activity startedActivity;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    public static void optIn(Context context) {
        optedIn = true;
    }

    public static void onStart(Activity activity) {
        startedActivity = activity;
    }

    static void onStop(Activity activity) {
        if (startedActivity == activity) {
            startedActivity = null;
        }
    }

    public static final class Messaging {
        /** Told when an in-app message is shown and closed. */
        public interface LifecycleListener {
            void onBatchMessageShown(String messageIdentifier);

            void onBatchMessageClosed(String messageIdentifier);
        }

        private static boolean doNotDisturb;
        private static LifecycleListener lifecycleListener;
        private static BatchMessage pendingMessage;

        private Messaging() {
        }

        public static void setDoNotDisturbEnabled(boolean enabled) {
            doNotDisturb = enabled;
        }

        public static boolean isDoNotDisturbEnabled() {
            return doNotDisturb;
        }

        public static void setLifecycleListener(LifecycleListener listener) {
            lifecycleListener = listener;
        }

        /** The message held back while do-not-disturb was on, or null; the stand-in never receives one. */
        public static BatchMessage popPendingMessage() {
            BatchMessage message = pendingMessage;
            pendingMessage = null;
            return message;
        }

        /** The stand-in has no message renderer: the message is reported shown, then closed. */
        public static void show(Context context, BatchMessage message) {
            if (message == null) {
                return;
            }
            Log.i(TAG, "In-app message " + message.getIdentifier() + " not displayed by the stand-in");
            if (lifecycleListener != null) {
                lifecycleListener.onBatchMessageShown(message.getIdentifier());
                lifecycleListener.onBatchMessageClosed(message.getIdentifier());
            }
        }
    }

    public static final class Push {
        private static int smallIconResourceId;

        private Push() {
        }

        public static void setSmallIconResourceId(int resourceId) {
            smallIconResourceId = resourceId;
        }
    }

    public static final class User {
        static String identifier;
        static final Map<String, String> attributes = new HashMap<>();
        private static final Map<String, Set<String>> tags = new HashMap<>();
        private static final List<String> trackedEvents = new ArrayList<>();
        private static String installationId;

        private User() {
        }

        /** The tags saved in a collection, so that what the app was given can be read back. */
        public static synchronized Set<String> tagsOf(String collection) {
            Set<String> set = tags.get(collection);
            if (set == null) {
                set = new LinkedHashSet<>();
                tags.put(collection, set);
            }
            return set;
        }

        public static void trackEvent(String event) {
            trackEvent(event, null);
        }

        public static synchronized void trackEvent(String event, String label) {
            trackedEvents.add(label == null ? event : event + ":" + label);
        }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static synchronized String getInstallationID() {
            if (installationId == null) {
                installationId = UUID.randomUUID().toString();
            }
            return installationId;
        }

        // Read-back of what the app sent, for tests; the real SDK sends it to its server instead.
        public static synchronized String getIdentifier() {
            return identifier;
        }

        public static synchronized Map<String, String> getAttributes() {
            return Collections.unmodifiableMap(new HashMap<>(attributes));
        }

        public static synchronized List<String> getTrackedEvents() {
            return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
        }
    }
}
