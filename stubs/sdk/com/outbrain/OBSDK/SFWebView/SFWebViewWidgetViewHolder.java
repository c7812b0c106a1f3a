// Stand-in for the Outbrain SDK class com.outbrain.OBSDK.SFWebView.SFWebViewWidgetViewHolder (not
// served by Maven Central): the list item holding a Smartfeed widget.
package com.outbrain.OBSDK.SFWebView;

import androidx.recyclerview.widget.RecyclerView;

public class SFWebViewWidgetViewHolder extends RecyclerView.ViewHolder {
    public SFWebViewWidgetViewHolder(SFWebViewWidget widget) {
        super(widget);
    }
}
