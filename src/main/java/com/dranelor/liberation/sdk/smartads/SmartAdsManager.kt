/*
 * Drives interstitial ads through the Smart AdServer SDK, gated by remote config, consent and
 * premium status. After remote config refreshes, and again on each premium status change, it
 * configures the SDK and builds a shared ad placement, or tears everything down. Each launch
 * counts a session, then past the configured threshold builds a fresh interstitial manager on that
 * placement, optionally arms a timeout on a Handler and loads the ad. Listener callbacks show the
 * ad once loaded and cancel the timeout when the ad ends; if the timeout fires first, the manager
 * is reset and dropped so a late load shows nothing.
 */
package com.dranelor.liberation.sdk.smartads

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.lanriria.profile.ProfileManager
import com.smartadserver.android.coresdk.util.SCSConfiguration
import com.smartadserver.android.library.model.SASAdElement
import com.smartadserver.android.library.model.SASAdPlacement
import com.smartadserver.android.library.model.SASAdStatus
import com.smartadserver.android.library.ui.SASInterstitialManager
import com.smartadserver.android.library.util.SASConfiguration
import com.dranelor.liberation.common.Interstial
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.utils.Utils
import com.dranelor.liberation.managers.CMPManager

object SmartAdsManager : SmartAdsManagerInterface {

    private const val TAG = "SmartAds"

    private val handler = Handler()
    /**
     * Built once by initializeSDK and reused for every interstitial manager; stays null until SDK
     * configuration succeeds.
     */
    private var adPlacement: SASAdPlacement? = null
    /**
     * Current interstitial; replaced on each launch and set to null by a timeout or disableSDK.
     * Callbacks read this field, not their own parameter.
     */
    private var interstitialManager: SASInterstitialManager? = null

    /*------------------------------*/
    /*            Public            */
    /*------------------------------*/

    override fun shouldBeUsed(context: Context): Boolean =
        SmartAdsUseCase.shouldBeUsed(
            config = FirebaseRC.smartAdsConfig,
            isUserConsentUptoDate = CMPManager.isUserConsentUptoDate(context)
        )

    override fun launchInterstitial(context: Context) {
        val shouldBeUsed = SmartAdsUseCase.shouldBeUsed(
            config = FirebaseRC.smartAdsConfig,
            isUserConsentUptoDate = CMPManager.isUserConsentUptoDate(context)
        )
        if (shouldBeUsed.not()) {
            return
        }

        // Counting happens only after the usability check and before the threshold test: with a
        // threshold of 2, the first two counted launches return here and the third loads an ad.
        PrefDataSource.incrementSession()
        val session = PrefDataSource.getNumberOfSession()
        if (session <= FirebaseRC.smartAdsConfig.sessionBeforeInterstitiel) return
        // Drops any previous request and its pending timeout, since the timeout acts on the field
        // and would otherwise cancel the new manager.
        interstitialManager?.reset()
        handler.removeCallbacks(timeoutInterstitialAd)
        initializeInterstitialManager(context)
        // The timeout is armed only when the interstitial premium rule allows display for this
        // user; otherwise the load runs without a deadline.
        if (DisplayForStatus.isDisplayable(
                ProfileManager.isPremium,
                FirebaseRC.smartAdsConfig.fetchInterstitialPremiumRule()
            )
        ) launchTimeout()
        interstitialManager?.loadAd()
    }

    /**
     * Applies the fresh config now, then reapplies it whenever premium status is emitted, since
     * shouldBeInitialize depends on it.
     */
    override fun afterFirebaseRemoteConfigRefreshed(context: Context) {
        initializeOrDisableSdk(context)

        ProfileManager.observeStatusIsPremium().observeForever {
            initializeOrDisableSdk(context)
        }
    }

    /**
     * Destroys the manager but keeps the reference; the next launch resets it before replacing it.
     */
    override fun onDestroy() {
        interstitialManager?.onDestroy()
        handler.removeCallbacks(timeoutInterstitialAd)
    }

    /*------------------------------*/
    /*          Private             */
    /*------------------------------*/

    private val timeoutInterstitialAd = Runnable {
        // Runs when a load outlives its deadline; cancelOldRequestAds drops the manager, so a
        // later onInterstitialAdLoaded finds no status and skips show.
        val cTime = System.currentTimeMillis()
        Log.i(TAG, "Timeout was reached at $cTime")
        cancelOldRequestAds()
    }

    private fun launchTimeout() {
        // The config value is in seconds: 5 becomes 5000 ms.
        val timeout = FirebaseRC.smartAdsConfig.fetchInterstitialTimeout() * 1000L
        val cTime = System.currentTimeMillis()
        Log.i(TAG, "Timeout was schedule. Timeout was $timeout. ${cTime}")
        handler.postDelayed(timeoutInterstitialAd, timeout)
    }

    @VisibleForTesting
    public fun cancelOldRequestAds() {
        interstitialManager?.reset()
        interstitialManager = null
        handleInterstitialEnd()
    }

    @VisibleForTesting
    public fun handleInterstitialEnd() {
        handler.removeCallbacks(timeoutInterstitialAd)
    }

    private fun initializeInterstitialManager(context: Context) {
        // Without a placement nothing is built and interstitialManager keeps its previous value.
        adPlacement?.let {
            interstitialManager = SASInterstitialManager(context, it)
            interstitialManager?.setInterstitialListener(object :
                SASInterstitialManager.InterstitialListener {
                override fun onInterstitialAdLoaded(
                    manager: SASInterstitialManager,
                    adElement: SASAdElement
                ) {
                    // Reads the shared field instead of manager, so a load finishing after a
                    // timeout or a newer launch checks whatever manager is current.
                    val status = SmartAdsManager.interstitialManager?.adStatus
                    Log.i(TAG, "Interstitial loading completed status: $status")
                    // Shows only a ready ad: null (manager dropped), LOADING, NOT_AVAILABLE and
                    // EXPIRED all skip show.
                    if (status != null && status != SASAdStatus.LOADING && status != SASAdStatus.NOT_AVAILABLE && status != SASAdStatus.EXPIRED) {
                        SmartAdsManager.interstitialManager?.show()
                        // Set as soon as show() is requested, regardless of a later show failure.
                        Interstial.hasBeenDisplayed = true
                    }
                }

                override fun onInterstitialAdFailedToLoad(
                    interstitialManager: SASInterstitialManager,
                    e: Exception
                ) {
                    Log.i(TAG, "Interstitial loading failed (${e.message})")
                    handleInterstitialEnd()
                }

                override fun onInterstitialAdShown(interstitialManager: SASInterstitialManager) {
                    Log.i(TAG, "Interstitial was shown")
                    handleInterstitialEnd()
                }

                override fun onInterstitialAdFailedToShow(
                    interstitialManager: SASInterstitialManager,
                    e: java.lang.Exception
                ) {
                    Log.i(TAG, "Interstitial failed to show (${e.message})")
                    handleInterstitialEnd()
                }

                override fun onInterstitialAdClicked(interstitialManager: SASInterstitialManager) {
                    Log.i(TAG, "Interstitial was clicked")
                }

                override fun onInterstitialAdDismissed(interstitialManager: SASInterstitialManager) {
                    Log.i(TAG, "Interstitial was dismissed")
                    handleInterstitialEnd()
                }

                override fun onInterstitialAdVideoEvent(
                    interstitialManager: SASInterstitialManager,
                    videoEvent: Int
                ) {
                    Log.i(TAG, "Video event $videoEvent was triggered on Interstitial")
                    handleInterstitialEnd()
                }
            })
        }
    }

    @VisibleForTesting
    public fun initializeOrDisableSdk(context: Context) {
        if (SmartAdsUseCase.shouldBeInitialize(FirebaseRC.smartAdsConfig)) {
            initializeSDK(context)
        } else {
            disableSDK()
        }
    }

    @SuppressLint("MissingPermission")
    private fun initializeSDK(context: Context) {
        // Guarded by the shared flag; disableSDK clears it so a later call configures again.
        if (SmartAdsUseCase.isSmartAdsInitialized) return

        // Tablets and phones get separate site, page and format ids.
        val adsInfo =
            FirebaseRC.smartAdsConfig.fetchInterstitialAdsConfig(Utils.isTablet(context))

        try {
            // Initialize SAS configuration
            SASConfiguration.getSharedInstance().configure(
                context,
                adsInfo.siteId,
                "https://ads-base.example/"
            )

            // Instantiate ad placement without keyword targeting.
            adPlacement = SASAdPlacement(
                adsInfo.siteId,
                adsInfo.pageId.toString(),
                adsInfo.formatId,
                null
            )
            // Set only after both configure and placement creation succeed; it is one of the
            // conditions in shouldBeUsed.
            SmartAdsUseCase.isSmartAdsInitialized = true
        } catch (ex: SCSConfiguration.ConfigurationException) {
            // A configuration failure leaves the flag false, so the next remote config refresh or
            // premium change retries.
            SmartAdsUseCase.isSmartAdsInitialized = false
        }
    }

    /**
     * Leaves adPlacement in place; clearing the flag makes shouldBeUsed false until initializeSDK
     * runs again.
     */
    private fun disableSDK() {
        interstitialManager?.reset()
        interstitialManager?.onDestroy()
        interstitialManager = null
        handler.removeCallbacks(timeoutInterstitialAd)
        SmartAdsUseCase.isSmartAdsInitialized = false
    }
}
