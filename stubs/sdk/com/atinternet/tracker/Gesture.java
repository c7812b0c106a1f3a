// Stand-in for the AT Internet SDK class com.atinternet.tracker.Gesture (not served by Maven
// Central): one gesture, kept in its tracker's memory by sendNavigation().
package com.atinternet.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class Gesture {
    private final Tracker tracker;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    Gesture(Tracker tracker, String name) {
        this.tracker = tracker;
        parameters.put("type", "navigation");
        parameters.put("name", name);
    }

    public Gesture setChapter1(String chapter1) {
        parameters.put("chapter1", chapter1);
        return this;
    }

    public Gesture setChapter2(String chapter2) {
        parameters.put("chapter2", chapter2);
        return this;
    }

    public void sendNavigation() {
        tracker.record(parameters);
    }
}
