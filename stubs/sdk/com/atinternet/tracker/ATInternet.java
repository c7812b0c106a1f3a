// Stand-in for the AT Internet analytics SDK entry point com.atinternet.tracker.ATInternet, which
// Maven Central does not serve. Hands out named in-memory trackers (see Tracker); nothing is sent.
package com.atinternet.tracker;

import java.util.HashMap;
import java.util.Map;

public final class ATInternet {
    private static final String DEFAULT_TRACKER = "defaultTracker";
    private static final ATInternet INSTANCE = new ATInternet();

    private final Map<String, Tracker> trackers = new HashMap<>();

    private ATInternet() {
    }

    public static ATInternet getInstance() {
        return INSTANCE;
    }

    public synchronized Tracker getTracker(String name) {
        Tracker tracker = trackers.get(name);
        if (tracker == null) {
            tracker = new Tracker(name);
            trackers.put(name, tracker);
        }
        return tracker;
    }

    public Tracker getDefaultTracker() {
        return getTracker(DEFAULT_TRACKER);
    }
}
