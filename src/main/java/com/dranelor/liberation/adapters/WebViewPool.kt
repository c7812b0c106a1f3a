/*
 * Keeps one WebView per integer id for the whole process. Each is created on first request with
 * the application context, with JavaScript and DOM storage enabled and default caching.
 */
package com.dranelor.liberation.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView

object WebViewPool {
    private val webViewMap = mutableMapOf<Int, WebView>()

    @SuppressLint("SetJavaScriptEnabled")
    fun getOrCreate(id: Int, context: Context): WebView {
        return webViewMap.getOrPut(id) {
            WebView(context.applicationContext).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.cacheMode = WebSettings.LOAD_DEFAULT
            }
        }
    }

    fun put(id: Int, webView: WebView) {
        // An id already in the pool keeps its WebView, and the one passed in is ignored.
        if (!webViewMap.containsKey(id)) {
            webViewMap[id] = webView
        }
    }
}
