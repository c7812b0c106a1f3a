// Stand-in for the AT Internet SDK class com.atinternet.tracker.CustomObjects (not served by Maven
// Central): JSON objects attached to a screen view.
package com.atinternet.tracker;

import java.util.Map;

public class CustomObjects {
    private final Map<String, String> parameters;
    private int count;

    CustomObjects(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public void add(String json) {
        count++;
        parameters.put("stc" + count, json);
    }
}
