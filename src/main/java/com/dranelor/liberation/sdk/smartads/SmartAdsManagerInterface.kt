package com.dranelor.liberation.sdk.smartads

import android.content.Context

/**
 * Entry points for interstitial ads. shouldBeUsed gates whether launchInterstitial does anything.
 */
interface SmartAdsManagerInterface {

    /*------------------------------*/
    /*            Public            */
    /*------------------------------*/

    fun shouldBeUsed(context: Context): Boolean

    /**
     * Launch any kind of ads that should be use in the project
     */
    fun launchInterstitial(context: Context)

    /**
     * After new configuration from firebase remote config is observe.
     */
    fun afterFirebaseRemoteConfigRefreshed(context: Context)

    /**
     * Releases the current interstitial and cancels its pending timeout.
     */
    fun onDestroy()
}
