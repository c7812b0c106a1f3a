// Stand-in for the Outbrain SDK class com.outbrain.OBSDK.FetchRecommendations.OBRequest (not served
// by Maven Central): which widget's recommendations to fetch, for which page.
package com.outbrain.OBSDK.FetchRecommendations;

public class OBRequest {
    private final String url;
    private final int widgetIndex;
    private final String widgetId;

    public OBRequest(String url, int widgetIndex, String widgetId) {
        this.url = url;
        this.widgetIndex = widgetIndex;
        this.widgetId = widgetId;
    }

    public String getWidgetId() {
        return widgetId;
    }
}
