/*
 * Helpers for opening Outbrain links and for warming up the Custom Tabs browser. Site links open
 * the in-app article screen. Other links open in a Custom Tab and set AdsUseCase.mustNotShowAd,
 * which makes interstitialCanBeUsed return false.
 */
package com.dranelor.liberation.sdk.outbrain

import android.content.ComponentName
import android.content.Context
import android.net.Uri

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection

import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.sdk.googleads.AdsUseCase

fun handleOutbrainRedirectionUrls(context: Context, url: String?) {
    url?.let {
        // Links whose host is the site domain open inside the app. All others open in a Custom Tab.
        val host = Uri.parse(it).host
        // Accepts the bare domain or any subdomain. The leading dot stops a host like
        // othernews.example from matching.
        if (host != null && (host == "news.example" || host.endsWith(".news.example"))) {
            ArticleActivity.launch(context, it)
        } else {
            val intent = CustomTabsIntent.Builder()
                .setToolbarColor(context.getColor(R.color.red_special))
                .build()
            intent.launchUrl(context, Uri.parse(it))
            // Set after the tab is launched. Nothing in this function clears it.
            AdsUseCase.mustNotShowAd = true
        }
    }
}

fun initCustomTabService(context: Context) {
    CustomTabsClient.bindCustomTabsService(context, "com.android.chrome", object : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
            // Asks the connected browser to warm up so the first Custom Tab opens faster.
            client.warmup(0)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // do nothing
        }
    })
}
