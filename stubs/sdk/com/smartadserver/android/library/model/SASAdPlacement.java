// Stand-in for the Smart AdServer SDK class com.smartadserver.android.library.model.SASAdPlacement
// (not served by Maven Central): the site, page and format an ad is asked for.
package com.smartadserver.android.library.model;

public class SASAdPlacement {
    private final int siteId;
    private final String pageId;
    private final int formatId;
    private final String keywordTargeting;

    public SASAdPlacement(int siteId, String pageId, int formatId, String keywordTargeting) {
        this.siteId = siteId;
        this.pageId = pageId;
        this.formatId = formatId;
        this.keywordTargeting = keywordTargeting;
    }

    @Override
    public String toString() {
        return "site " + siteId + ", page " + pageId + ", format " + formatId;
    }
}
