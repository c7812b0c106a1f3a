// Stand-in for the AT Internet SDK class com.atinternet.tracker.Screens (not served by Maven
// Central): makes screen views for a tracker.
package com.atinternet.tracker;

public class Screens {
    private final Tracker tracker;

    Screens(Tracker tracker) {
        this.tracker = tracker;
    }

    public Screen add(String name) {
        return new Screen(tracker, name);
    }
}
