// Stand-in for the AT Internet SDK class com.atinternet.tracker.IdentifiedVisitor (not served by
// Maven Central): identifies the visitor on the tracker's later hits.
package com.atinternet.tracker;

public class IdentifiedVisitor {
    private final Tracker tracker;

    IdentifiedVisitor(Tracker tracker) {
        this.tracker = tracker;
    }

    public Tracker set(String visitorId, int visitorCategory) {
        tracker.setIdentifiedVisitor(visitorId, visitorCategory);
        return tracker;
    }
}
