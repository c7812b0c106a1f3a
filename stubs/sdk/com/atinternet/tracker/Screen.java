// Stand-in for the AT Internet SDK class com.atinternet.tracker.Screen (not served by Maven
// Central): one screen view, kept in its tracker's memory by sendView().
package com.atinternet.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class Screen {
    private final Tracker tracker;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private final CustomVars customVars;
    private final CustomObjects customObjects;

    Screen(Tracker tracker, String name) {
        this.tracker = tracker;
        parameters.put("type", "screen");
        parameters.put("name", name);
        customVars = new CustomVars(parameters);
        customObjects = new CustomObjects(parameters);
    }

    public Screen setChapter1(String chapter1) {
        parameters.put("chapter1", chapter1);
        return this;
    }

    public Screen setChapter2(String chapter2) {
        parameters.put("chapter2", chapter2);
        return this;
    }

    public Screen InternalSearch(String keyword, int resultScreenNumber) {
        parameters.put("searchKeyword", keyword);
        parameters.put("searchResults", String.valueOf(resultScreenNumber));
        return this;
    }

    public Screen Campaign(String campaignId) {
        parameters.put("campaign", campaignId);
        return this;
    }

    public CustomVars CustomVars() {
        return customVars;
    }

    public CustomObjects CustomObjects() {
        return customObjects;
    }

    public void sendView() {
        tracker.record(parameters);
    }
}
