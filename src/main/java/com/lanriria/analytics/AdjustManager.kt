/*
 * Wraps the Adjust attribution SDK: a remote-config flag and a vendor consent check decide whether
 * and how Adjust runs, and attribution data is forwarded to the AT Internet tracker.
 * updateAdjustStatus is the entry point: it sets offline mode from consent, then builds and starts
 * the SDK if the flag is on and setup has not yet happened. The computed adjustStatus combines the
 * flag with isAdjustInitialized. onResume and onPause forward lifecycle calls only when the status
 * is not DISABLED, and trackEvent sends only when Adjust reports itself enabled.
 */
package com.lanriria.analytics

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.atinternet.tracker.Tracker
import com.dranelor.liberation.common.managers.ConsentManagerInterface
import com.dranelor.liberation.firebase.base.FirebaseRC
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent

@SuppressLint("StaticFieldLeak")
object AdjustManager : KoinComponent {

    /**
     * Resolved lazily through Koin on first use, which is the consent check in updateAdjustStatus.
     */
    private val consentManager: ConsentManagerInterface by inject()

    // Necessary for AT Internet to get Adjust information
    private val tracker: Tracker by KoinJavaComponent.inject(Tracker::class.java)

    private const val appToken = "YOUR_ADJUST_APP_TOKEN"

    // Adjust vendor id in the consent manager
    private const val ADJUST_VENDOR_ID = "5e68dbdd69e7a93e0b259030"

    /**
     * Set only by setConfig and never reset, so the ENABLED check in
     * afterFirebaseRemoteConfigRefreshed lets setConfig run at most once.
     */
    private var isAdjustInitialized = false

    /**
     * DISABLED means the remote flag is off, whether or not the SDK was created; ENABLED means the
     * flag is on but setConfig has not run; RUN means setConfig has run.
     */
    enum class AdjustSdkStatus {
        DISABLED,
        ENABLED,
        RUN
    }

    // Event Tokens
    const val visitedFreeArticleToken = "1xj9dx"
    const val visitedPaidArticleToken = "hgz8xs"
    const val subscribeButtonLandingToken = "v8ceeb"
    const val subscribeActionPaidArticleToken = "5t2idm"
    const val subscriptionValidatedToken = "68gfgb"
    const val evdarixTabToken = "uuh6km"
    const val optinPushNotificationToken = "dyj70z"

    /**
     * Recomputed on every read, so turning the remote flag off yields DISABLED even after
     * initialization.
     */
    private val adjustStatus
        get() = if (!FirebaseRC.adjustConfig.isActivated) {
            AdjustSdkStatus.DISABLED
        } else {
            if (isAdjustInitialized) {
                AdjustSdkStatus.RUN
            } else {
                AdjustSdkStatus.ENABLED
            }
        }

    private fun afterFirebaseRemoteConfigRefreshed(context: Context) {
        if (adjustStatus == AdjustSdkStatus.ENABLED) setConfig(context = context)
    }

    /** Same as trackEvent(token); the context is not needed to track. */
    fun trackEvent(context: Context, token: String) = trackEvent(token)

    /**
     * If Adjust is not enabled, the event is dropped without any error.
     */
    fun trackEvent(token: String) {
        if (Adjust.isEnabled()) {
            Adjust.trackEvent(AdjustEvent(token))
        }
    }

    private fun setConfig(context: Context) {
        val config = AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION)
        config.setLogLevel(LogLevel.VERBOSE)

        // Only non-null fields are copied. For example, network "X" with the other three null
        // sends {"adjust":{"network":"X"}}. If all four are null, nothing is sent.
        config.setOnAttributionChangedListener { attribution ->
            try {
                val trackingInfo = JSONObject()
                attribution.network?.let { trackingInfo.put("network", it) }
                attribution.campaign?.let { trackingInfo.put("campaign", it) }
                attribution.adgroup?.let { trackingInfo.put("adGroup", it) }
                attribution.creative?.let { trackingInfo.put("creative", it) }
                if (trackingInfo.length() > 0) {
                    val screen = tracker.Screens().add("AdjustData")
                    val tracking = JSONObject()
                    tracking.put("adjust", trackingInfo)
                    screen.CustomObjects().add(tracking.toString())

                    // Send data to AT internet
                    screen.sendView()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // The initialized flag is set only after onCreate and setEnabled have run.
        Adjust.onCreate(config)
        Adjust.setEnabled(true)

        isAdjustInitialized = true
    }

    /**
     * Both callers leave Adjust enabled; consent changes only the offline mode.
     */
    private fun setModeOffline(activate: Boolean) {
        Adjust.setOfflineMode(activate)
        Adjust.setEnabled(true)
    }

    /**
     * Offline mode is applied before any SDK setup, so a first start without consent begins
     * offline.
     */
    fun updateAdjustStatus(app: Application) {
        if (consentManager.isGivenConsentForVendor(ADJUST_VENDOR_ID)) {
            setModeOffline(false)
        } else {
            setModeOffline(true)
        }
        afterFirebaseRemoteConfigRefreshed(app)
    }

    fun onResume() {
        if (adjustStatus == AdjustSdkStatus.ENABLED || adjustStatus == AdjustSdkStatus.RUN) {
            Adjust.onResume()
        }
    }

    fun onPause() {
        if (adjustStatus == AdjustSdkStatus.ENABLED || adjustStatus == AdjustSdkStatus.RUN) {
            Adjust.onPause()
        }
    }
}
