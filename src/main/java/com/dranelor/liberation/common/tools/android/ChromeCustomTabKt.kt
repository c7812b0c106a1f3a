/*
 * Opens a URL in a custom tab whose toolbar uses the app's custom tab colour and shows the page
 * title. A null url does nothing. Before launching, the shared IsCustomTabsOpened flag is set.
 */
@file:JvmName("ChromeCustomTabKt")

package com.dranelor.liberation.common.tools.android

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.dranelor.liberation.common.R

fun launchStandardTab(context: Context, url: String?) {
    val customTabsBuilder = CustomTabsIntent.Builder()
    customTabsBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.chrome_custom_tab_toolbar))
    customTabsBuilder.setShowTitle(true)
    val customTabsIntent = customTabsBuilder.build()
    url?.let {
        try {
            // The flag is set before the launch, so it stays true even when no activity handles
            // the intent and the exception is only logged.
            IsCustomTabsOpened.customTabsOpened = true
            customTabsIntent.launchUrl(context, Uri.parse(it))
        } catch (e: ActivityNotFoundException) {
            Log.e("ChromeCustomTabs", "Exception : ", e)
        }

    }
}
