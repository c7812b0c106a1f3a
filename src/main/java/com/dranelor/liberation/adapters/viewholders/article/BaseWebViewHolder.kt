/*
 * Sets a WebView's forced dark rendering from the night-mode bits of the item's current
 * configuration. Night mode turns it on; day mode and undefined mode turn it off. Nothing changes
 * when the WebView is null or the installed WebView lacks the FORCE_DARK feature.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.content.res.Configuration
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

abstract class BaseWebViewHolder(itemViewHolder: View) : RecyclerView.ViewHolder(itemViewHolder) {
    protected fun confWebViewDisplayMode(webView: WebView?) {
        webView ?: return
        // Masking keeps only the night-mode bits of uiMode, so other UI mode flags do not affect
        // the match.
        when (itemView.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_ON)
                }
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_OFF)
                }
            }
            // An undefined night mode is handled like day mode.
            Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_OFF)
                }
            }
        }
    }
}
