/*
 * Passes app lifecycle events to the analytics, ads and messaging SDK managers: Batch starts when
 * the app is created, the remote config and consent callbacks reconfigure each manager in turn,
 * and both callbacks end by checking Facebook against consent again.
 */
package com.dranelor.liberation.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.AdjustManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.sdk.outbrain.OutbrainFirebaseManager
import com.dranelor.liberation.sdk.smartads.SmartAdsManager

object SDKManager: SDKManagerInterface {

    fun onAppInitialized(app: Application) {
        BatchManager.initializeBatch(app)
    }

    /**
     * Reconfigures every analytics SDK, and the Smart ads SDK, once remote config is refreshed.
     * Facebook setup stays gated on consent.
     */
    override fun afterFirebaseRemoteConfigRefreshed(app: Application) {
        OutbrainFirebaseManager.afterFirebaseRemoteConfigRefreshed()
        SmartAdsManager.afterFirebaseRemoteConfigRefreshed(app)
        BatchManager.afterFirebaseRemoteConfigRefreshed(app)
        ATManager.afterFirebaseRemoteConfigRefreshed()
        ProfileManager.refreshATUserTrackingData()
        AdjustManager.updateAdjustStatus(app)

        FacebookSDKManager.initializeFacebookSDK()
    }

    override fun onRefreshConsent(activity: Activity) {
        // A consent refresh updates Batch with the activity itself, while Adjust needs only its
        // application.
        BatchManager.updateBatch(activity)

        ATManager.updateATMode()
        AdjustManager.updateAdjustStatus(activity.application)

        // Calling this on every consent refresh lets a withdrawn consent switch Facebook off
        // again.
        FacebookSDKManager.initializeFacebookSDK()
    }

    /* Show the pending Batch message, if any */
    fun displayBatchMessageIfAvailable(context: Context) {
        BatchManager.showPendingMessage(context)
    }

}
