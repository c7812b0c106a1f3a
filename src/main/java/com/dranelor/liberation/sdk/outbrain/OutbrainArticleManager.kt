/*
 * Builds Outbrain smart-feed web-view widgets for a RecyclerView and sends organic clicks to the
 * app's redirection handler. The widget id sets the widget index, which is passed to each widget
 * and also gives the feed's view type. An adapter can call doesViewTypeBelongToSmartFeed to send
 * matching view types here before asking for a view holder.
 */
package com.dranelor.liberation.sdk.outbrain

import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.outbrain.OBSDK.SFWebView.SFWebViewClickListener
import com.outbrain.OBSDK.SFWebView.SFWebViewWidget
import com.outbrain.OBSDK.SFWebView.SFWebViewWidgetViewHolder

class OutbrainArticleManager(
    private val recyclerView: RecyclerView,
    private var url: String?,
    private val widgetId: String,
    private val fromList: Boolean = false,
) : SFWebViewClickListener {

    private var widgetCreationCount = 0

    companion object {
        private const val TAG = "OutbrainArticleManager"
    }

    /**
     * Maps MB_1, MB_2 and MB_3 (trimmed, in any case) to 0, 1 and 2. Any other id falls back to 0,
     * so it gets the same index and view type as MB_1.
     */
    private fun getWidgetIndexFromId(widgetId: String): Int {
        val normalizedWidgetId = widgetId.trim()
        val index = when {
            normalizedWidgetId.equals("MB_1", ignoreCase = true) -> 0
            normalizedWidgetId.equals("MB_2", ignoreCase = true) -> 1
            normalizedWidgetId.equals("MB_3", ignoreCase = true) -> 2
            else -> 0
        }
        Log.d(TAG, "Calculated widgetIndex for '$widgetId' (normalized: '$normalizedWidgetId') is: $index")
        return index
    }

    fun getSmartFeedItemCreateViewHolder(): SFWebViewWidgetViewHolder {
        widgetCreationCount++
        val widgetIndex = getWidgetIndexFromId(widgetId)

        val smartFeedView = SFWebViewWidget(
            recyclerView,
            if (fromList) "https://www.news.example" else url,
            widgetId, // Passing the widget ID directly
            widgetIndex,
            "OUTBRAIN_PARTNER_KEY_PLACEHOLDER",
            this@OutbrainArticleManager,
            false,
        )
        return SFWebViewWidgetViewHolder(smartFeedView)
    }

    fun doesViewTypeBelongToSmartFeed(viewType: Int): Boolean {
        return viewType == getSmartFeedWidgetViewType()
    }

    /**
     * The view type is 3000 plus the widget index, so " mb_2 " gives 3001.
     */
    fun getSmartFeedWidgetViewType(): Int {
        return 3000 + getWidgetIndexFromId(widgetId)
    }

    /**
     * Stores the clicked url, so widgets created later with fromList false load that page.
     */
    override fun onOrganicClick(url: String) {
        this.url = url
        val appContext = recyclerView.context
        handleOutbrainRedirectionUrls(context = appContext, url = url)
    }
}
