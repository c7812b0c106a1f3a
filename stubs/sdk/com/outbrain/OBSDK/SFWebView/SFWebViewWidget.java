// Stand-in for the Outbrain SDK view com.outbrain.OBSDK.SFWebView.SFWebViewWidget (not served by
// Maven Central): the Smartfeed widget shown as a list item. The stand-in loads nothing, so it is
// an empty, zero-height view.
package com.outbrain.OBSDK.SFWebView;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class SFWebViewWidget extends FrameLayout {
    private final String url;
    private final String widgetId;
    private final int widgetIndex;
    private final SFWebViewClickListener clickListener;

    public SFWebViewWidget(RecyclerView recyclerView, String url, String widgetId, int widgetIndex,
                           String partnerKey, SFWebViewClickListener clickListener, boolean isDarkMode) {
        super(recyclerView.getContext());
        this.url = url;
        this.widgetId = widgetId;
        this.widgetIndex = widgetIndex;
        this.clickListener = clickListener;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }
}
