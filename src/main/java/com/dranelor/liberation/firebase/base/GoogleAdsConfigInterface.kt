/*
 * Declares the ad settings a Google Ads configuration exposes: an activation flag, session and
 * timeout counts, three interstitial configurations, one of which depends on tablet status, and
 * two premium display rules.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.InterstitialAdsConfig

interface GoogleAdsConfigInterface {
    val isGoogleAdsActivated: Boolean
    val sessionBeforeInterstitial: Int
    val interstitialTimeOut: Int
    fun fetchBackgroundReturnInterstitialAdsConfig(): InterstitialAdsConfig
    fun fetchAppOpenInterstitialAdsConfig(): InterstitialAdsConfig
    fun fetchInterstitialAdsConfig(isTablet: Boolean): InterstitialAdsConfig
    fun fetchInterstitialPremiumRule(): DisplayForStatus
    fun fetchGoogleBannerPremiumRule(): DisplayForStatus
}
