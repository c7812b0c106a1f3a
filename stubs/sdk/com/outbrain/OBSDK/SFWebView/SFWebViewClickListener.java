// Stand-in for the Outbrain SDK interface com.outbrain.OBSDK.SFWebView.SFWebViewClickListener (not
// served by Maven Central): told when an organic (non-sponsored) recommendation is tapped.
package com.outbrain.OBSDK.SFWebView;

public interface SFWebViewClickListener {
    void onOrganicClick(String url);
}
