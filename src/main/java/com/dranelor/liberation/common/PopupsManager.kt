package com.dranelor.liberation.common

import android.app.Activity
import androidx.lifecycle.MutableLiveData

/**
 * Process-wide switches shared by the screens, the interstitial ads and the in-app messages.
 */
object PopupsManager {
    /**
     * Set to the activity that comes to the front, so a ready interstitial can be shown over it.
     */
    val displayInterstitial = MutableLiveData<Activity?>()

    /**
     * True while the current screen does not allow in-app messages.
     */
    val batchDisabled = MutableLiveData<Boolean?>()

    /**
     * Set once an interstitial was shown, so the next page view is not counted twice.
     */
    var hasBeenDisplayed: Boolean = false

    private var canDisplayInterstitial: Boolean = true

    fun getCanDisplayInterstitial(): Boolean = canDisplayInterstitial

    fun setCanDisplayInterstitial(canDisplay: Boolean) {
        canDisplayInterstitial = canDisplay
    }
}
