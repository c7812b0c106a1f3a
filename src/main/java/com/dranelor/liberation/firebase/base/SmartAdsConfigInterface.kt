package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.infeeds.InterstitielConfig

/**
 * Represents the interface to display (or hide) smart ads.
 */
interface SmartAdsConfigInterface {
    val isSmartAdsActivated: Boolean
    val sessionBeforeInterstitiel: Int
    /**
     * Nullable for both phones and tablets; callers must handle a missing config.
     */
    fun fetchInterstitialAdsConfig(isTablet: Boolean): InterstitielConfig?
    fun fetchInterstitialTimeout(): Int
    /**
     * Premium rules are nullable here, unlike the non-null Melsadex premiumRule.
     */
    fun fetchInterstitialPremiumRule(): DisplayForStatus?
    fun fetchSmartPavePremiumRule(): DisplayForStatus?
}
