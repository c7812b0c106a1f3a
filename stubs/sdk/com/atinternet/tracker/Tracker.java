// Stand-in for the AT Internet SDK class com.atinternet.tracker.Tracker (not served by Maven
// Central). It sends nothing: each screen view or navigation gesture is kept in memory as one hit
// (a map of its parameters, with the visitor mode in force), readable through getHits().
package com.atinternet.tracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Told once the configuration is set. */
    public interface SetConfigCallback {
        void setConfigEnd();
    }

    private final String name;
    private final Map<String, Object> config = new HashMap<>();
    private final Map<String, String> props = new LinkedHashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String identifiedVisitorId;
    private Integer identifiedVisitorCategory;

    Tracker(String name) {
        this.name = name;
    }

    public synchronized void setConfig(HashMap<String, Object> configuration, SetConfigCallback callback) {
        config.putAll(configuration);
        if (callback != null) {
            callback.setConfigEnd();
        }
    }

    public Screens Screens() {
        return new Screens(this);
    }

    public Gestures Gestures() {
        return new Gestures(this);
    }

    public IdentifiedVisitor IdentifiedVisitor() {
        return new IdentifiedVisitor(this);
    }

    /** Properties added to every later hit; the stand-in keeps them whether persistent or not. */
    public synchronized void setProps(Map<String, String> properties, boolean persistent) {
        props.putAll(properties);
    }

    synchronized void setIdentifiedVisitor(String id, int category) {
        identifiedVisitorId = id;
        identifiedVisitorCategory = category;
    }

    synchronized void record(Map<String, String> parameters) {
        Map<String, String> hit = new LinkedHashMap<>(props);
        hit.putAll(parameters);
        hit.put("visitorMode", Privacy.getVisitorMode().name());
        // In Exempt mode the visitor is not identified.
        if (identifiedVisitorId != null && Privacy.getVisitorMode() != Privacy.VisitorMode.Exempt) {
            hit.put("identifiedVisitor", identifiedVisitorId);
            hit.put("identifiedVisitorCategory", String.valueOf(identifiedVisitorCategory));
        }
        hits.add(hit);
        Log.d("ATInternet", name + " " + hit);
    }

    /** Read-back of the hits kept in memory, for tests; the real SDK sends them to its collector. */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }
}
