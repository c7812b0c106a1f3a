package com.dranelor.liberation.adapters.viewholders

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.HomeInfeedClickListener
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.firebase.features.WebViewConfig
import com.dranelor.liberation.tools.dpToPx

/**
 * In-feed web block: a title, a web page of the configured size (dp) and a "see more" link.
 * A tap on the page runs onWebViewClick, the link onSeeMoreClick. Without a config the block is
 * hidden.
 */
class BlockInfeedWebViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_infeed_web_title)
    private val webView = ViewCompat.requireViewById<WebView>(itemView, R.id.wv_infeed_web)
    private val tvSeeMore = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_infeed_web_see_more)
    private var loadedUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    fun bindview(webViewConfig: WebViewConfig?, listener: HomeInfeedClickListener) {
        if (webViewConfig == null) {
            itemView.setGone()
            return
        }
        itemView.setVisible()
        tvTitle.text = webViewConfig.title
        tvSeeMore.text = webViewConfig.seeMoreText
        tvSeeMore.setOnClickListener { listener.onSeeMoreClick(webViewConfig) }

        val context = itemView.context
        webViewConfig.height.toFloatOrNull()?.let { height ->
            webView.layoutParams = webView.layoutParams.apply { this.height = context.dpToPx(height) }
        }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // A tap (not a scroll) on the page opens the block's content.
        webView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < TAP_DURATION_MS) {
                listener.onWebViewClick(webViewConfig)
            }
            false
        }
        // A recycled holder keeps its page when the url did not change.
        if (loadedUrl != webViewConfig.url) {
            loadedUrl = webViewConfig.url
            webView.loadUrl(webViewConfig.url)
        }
    }

    private companion object {
        const val TAP_DURATION_MS = 200
    }
}
