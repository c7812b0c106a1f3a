/*
 * Holds the ad unit id used for interstitial ads.
 */
package com.dranelor.liberation.firebase.objects

data class InterstitialAdsConfig(val adUnitId: String)
