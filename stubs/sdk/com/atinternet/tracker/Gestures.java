// Stand-in for the AT Internet SDK class com.atinternet.tracker.Gestures (not served by Maven
// Central): makes gestures (taps) for a tracker.
package com.atinternet.tracker;

public class Gestures {
    private final Tracker tracker;

    Gestures(Tracker tracker) {
        this.tracker = tracker;
    }

    public Gesture add(String name) {
        return new Gesture(tracker, name);
    }
}
