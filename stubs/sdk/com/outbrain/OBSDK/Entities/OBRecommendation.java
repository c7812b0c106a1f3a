// Stand-in for the Outbrain SDK class com.outbrain.OBSDK.Entities.OBRecommendation (not served by
// Maven Central): one recommendation, paid (sponsored) or organic, with its title, source name and
// link.
package com.outbrain.OBSDK.Entities;

public class OBRecommendation {
    private final boolean paid;
    private final String content;
    private final String sourceName;
    private final String url;

    public OBRecommendation(boolean paid) {
        this(paid, null, null, null);
    }

    public OBRecommendation(boolean paid, String content, String sourceName, String url) {
        this.paid = paid;
        this.content = content;
        this.sourceName = sourceName;
        this.url = url;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getContent() {
        return content;
    }

    public String getSourceName() {
        return sourceName;
    }

    /** Read by Outbrain.getUrl, as the SDK hands out a recommendation's link. */
    public String getUrlForSdk() {
        return url;
    }
}
