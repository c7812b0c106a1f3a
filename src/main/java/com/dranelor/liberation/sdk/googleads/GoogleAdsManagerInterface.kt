/*
 * Contract for a Google Ads manager that is set up once from a Context, then turns banner configs
 * into view data and shows interstitials, with an optional callback on dismissal.
 */
package com.dranelor.liberation.sdk.googleads

import android.app.Activity
import android.content.Context

import com.dranelor.liberation.firebase.objects.GoogleAdBanner
import com.dranelor.liberation.models.view.AdViewData

interface GoogleAdsManagerInterface {

    fun initialize(context: Context)
    fun bannersCanBeUsed(): Boolean
    fun createAdViewData(googleAdBanner: GoogleAdBanner): AdViewData
    fun launchInterstitial(
        activity: Activity,
        adType: GoogleAdsManager.AdType = GoogleAdsManager.AdType.DEFAULT,
        onAdDismissed: (() -> Unit)? = null,
    )
}
