/*
 * Shows Google Mobile Ads interstitials per AdType and builds and loads medium-rectangle banners.
 * Interstitials are preloaded into a per-type cache, guarded by a per-type loading flag and a
 * 60-second gap between attempts. launchInterstitial shows the cached ad if there is one and
 * otherwise loads one on demand, with a timeout timer for DEFAULT only. The shared isAdShown flag
 * blocks new launches while an ad is on screen. Banner loading counts finished requests with an
 * AtomicInteger and calls the caller's callback once the count reaches zero.
 */
package com.dranelor.liberation.sdk.googleads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.MyApp
import com.dranelor.liberation.common.PopupsManager
import com.dranelor.liberation.common.tools.android.isTablet
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.objects.GoogleAdBanner
import com.dranelor.liberation.models.view.AdViewData
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Singleton whose state lives in plain fields and maps. Its SDK listeners and timers read and
 * write this state without any locking.
 */
object GoogleAdsManager : GoogleAdsManagerInterface, KoinComponent {
    
    /**
     * Keys the cache, loading-flag and last-attempt maps, and selects which remote-config ad unit
     * is requested. Only DEFAULT counts sessions and gets the on-demand timeout timer.
     */
    enum class AdType {
        APP_OPEN, BACKGROUND_RETURN, DEFAULT
    }
    
    private const val TAG = "GoogleAdsManager"
    /**
     * Minimum gap per type between preload attempts. For example, an attempt at 0 ms makes a call
     * at 30 000 ms skip and lets one at 61 000 ms proceed. The gap is measured from when the
     * request starts, so a failed load also holds off the next attempt.
     */
    private const val MIN_RELOAD_INTERVAL_MS = 60000L
    
    private val appContext by inject<MyApp>()
    private val localStorage by inject<LocalStorage>()

    /**
     * Within this object it is only ever set to null, on paths where no ad will be shown.
     * showInterstitialIfReady shows whatever ad it holds.
     */
    val interstitialManagerListener: MutableLiveData<AdManagerInterstitialAd> = MutableLiveData()
    /**
     * Evaluated once, when the object is first used, so later remote-config changes do not affect
     * it. Seconds become milliseconds; for example, 5 becomes 5000.
     */
    val timeoutConf  = FirebaseRC.googleAdsConfig.interstitialTimeOut * 1000 // Time in ms

    // managing cache mechanism
    private var isAdShown = false
    // Set once the on-demand timer has dismissed, so an ad that loads after it is not shown.
    private var isOnDemandAdTimedOut = false
    /**
     * At most one ready ad per type. A non-null entry blocks further preloads for that type. The
     * entry is cleared when its ad is dismissed, fails to show or fails to load.
     */
    private val cachedInterstitials: MutableMap<AdType, AdManagerInterstitialAd?> = mutableMapOf()
    /**
     * True from the start of a request until onAdLoaded or onAdFailedToLoad; it prevents
     * overlapping requests for the same type. A missing key counts as not loading.
     */
    private val isLoadingAd: MutableMap<AdType, Boolean> = mutableMapOf()
    /**
     * A missing key reads as 0, so the first preload of each type always passes the interval
     * check.
     */
    private val lastLoadAttempt: MutableMap<AdType, Long> = mutableMapOf()

    //region GoogleAdsManagerInterface implementation
    override fun bannersCanBeUsed(): Boolean =
        AdsUseCase.isAdsActivated(FirebaseRC.googleAdsConfig)

    /**
     * Checked again on every preload and launch, so remote-config changes take effect without a
     * restart.
     */
    private fun interstitialCanBeUsed(): Boolean =
        AdsUseCase.interstitialCanBeUsed(FirebaseRC.googleAdsConfig)

    /**
     * Each call registers an additional observer that is never removed, so this is meant to run
     * once per process.
     */
    override fun initialize(context: Context) {
        // Any non-null activity posted to displayInterstitial shows the interstitial held in
        // interstitialManagerListener in that activity.
        PopupsManager.displayInterstitial.observeForever {
            if (it != null) {
                showInterstitialIfReady(it)
            }
        }

        // The config gates SDK start-up and the WebView directory suffix, but the observer above
        // is registered either way.
        if (AdsUseCase.shouldBeInitialize(FirebaseRC.googleAdsConfig)) {
            /* Outside the main process, WebView needs its own data directory suffix. */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Application.getProcessName exists only from API 28, hence the version check.
                val processName = Application.getProcessName()
                val packageName = context.packageName
                // Android does not let several processes share one WebView data directory.
                // Secondary processes must set a suffix before they create any WebView.
                if (packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }

            // MobileAds.initialize runs off the main thread. The scope is not kept, so the job is
            // never awaited or cancelled, and loads may start before it finishes.
            CoroutineScope(Dispatchers.IO).launch {
                MobileAds.initialize(context)
            }
        }
    }

    /**
     * If interstitials are not allowed at call time, it retries exactly once, 2000 ms later on the
     * main thread. The internal method checks again and gives up if they are still disallowed.
     */
    fun preloadInterstitial(context: Context, adType: AdType = AdType.DEFAULT) {
        android.util.Log.d(TAG, "preloadInterstitial() called for $adType")
        if (!interstitialCanBeUsed()) {
            android.util.Log.d(TAG, "Interstitials not ready for $adType, will retry in 2 seconds...")
            // Réessayer après un court délai
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                android.util.Log.d(TAG, "Retrying preload for $adType after delay")
                preloadInterstitialInternal(context, adType)
            }, 2000)
            return
        }
        preloadInterstitialInternal(context, adType)
    }
    
    /**
     * Checks in order that interstitials are allowed, no request is in flight, no ad is cached and
     * the interval has passed. Only then does it mark the type as loading and record the time. The
     * dismissal callback keeps this context for the next reload.
     */
    private fun preloadInterstitialInternal(context: Context, adType: AdType) {
        android.util.Log.d(TAG, "preloadInterstitialInternal() called for $adType")
        
        if (!interstitialCanBeUsed()) {
            android.util.Log.d(TAG, "Interstitials still disabled after retry, skipping preload for $adType")
            return
        }
        
        // Avoid multiple simultaneous loading
        if (isLoadingAd[adType] == true) {
            android.util.Log.d(TAG, "Already loading $adType, skipping preload")
            return
        }
        
        // Check if we already have a cached ad
        if (cachedInterstitials[adType] != null) {
            android.util.Log.d(TAG, "Already have cached ad for $adType, skipping preload")
            return
        }
        
        // Check timing constraint (minimum 60 seconds between loads)
        val currentTime = System.currentTimeMillis()
        val lastAttempt = lastLoadAttempt[adType] ?: 0L
        // Example: lastAttempt 10 000 and currentTime 50 000 give a gap of 40 000, which is under
        // 60 000, so the preload is skipped. No retry is scheduled.
        if (currentTime - lastAttempt < MIN_RELOAD_INTERVAL_MS) {
            android.util.Log.d(TAG, "Too soon to reload $adType, skipping preload")
            return
        }
        
        // DEFAULT chooses a tablet or phone unit through isTablet; the other two types each have a
        // single configured unit.
        val adUnitId = when (adType) {
            AdType.APP_OPEN -> FirebaseRC.googleAdsConfig.fetchAppOpenInterstitialAdsConfig().adUnitId
            AdType.BACKGROUND_RETURN -> FirebaseRC.googleAdsConfig.fetchBackgroundReturnInterstitialAdsConfig().adUnitId
            AdType.DEFAULT -> FirebaseRC.googleAdsConfig.fetchInterstitialAdsConfig(isTablet(context)).adUnitId
        }
        
        // Mark as loading and update timestamp
        isLoadingAd[adType] = true
        // The time is recorded before the load, so a failure also starts the 60-second wait.
        lastLoadAttempt[adType] = currentTime
        
        android.util.Log.d(TAG, "Preloading interstitial for $adType")
        
        val adRequest = AdManagerAdRequest.Builder().build()
        // The load is asynchronous; the maps change only when one of the callbacks below runs.
        AdManagerInterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(adManagerInterstitialAd: AdManagerInterstitialAd) {
                    super.onAdLoaded(adManagerInterstitialAd)
                    android.util.Log.d(TAG, "Preloaded ad for $adType successfully")
                    // This callback stays in effect only if the ad is shown without going through
                    // launchInterstitial's cached branch, because that branch assigns its own
                    // callback before show.
                    cachedInterstitials[adType] = adManagerInterstitialAd
                    isLoadingAd[adType] = false
                    
                    // Précharger automatiquement à la fermeture
                    adManagerInterstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            isAdShown = false
                            android.util.Log.d(TAG, "Cached ad for $adType dismissed, reloading...")
                            // Clear current ad and preload next one
                            cachedInterstitials[adType] = null
                            // The reload still goes through the interval check. For example, with
                            // the load attempt at 0 and dismissal at 40 000 ms, the reload is
                            // skipped.
                            preloadInterstitialInternal(context, adType)
                        }
                        
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            super.onAdFailedToShowFullScreenContent(adError)
                            android.util.Log.e(TAG, "Failed to show cached ad for $adType: ${adError.message}")
                            // A show failure drops the ad but does not request a new one.
                            cachedInterstitials[adType] = null
                            isAdShown = false
                        }
                        
                        override fun onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent()
                            isAdShown = true
                            android.util.Log.d(TAG, "Showing cached ad for $adType")
                        }
                    }
                }
                
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    android.util.Log.e(TAG, "Failed to preload ad for $adType: ${adError.message}")
                    isLoadingAd[adType] = false
                    // lastLoadAttempt keeps its value, so the next preload of this type waits out
                    // the interval.
                    cachedInterstitials[adType] = null
                }
            }
        )
    }

    /**
     * Callers continue through onAdDismissed. It is called right away when no ad will be shown,
     * and otherwise from the ad's dismissal or failure callbacks or the timeout timer.
     */
    override fun launchInterstitial(
        activity: Activity,
        adType: AdType,
        onAdDismissed: (() -> Unit)?
    ) {
        // While isAdShown is true, a second launch goes straight to the else branch and only calls
        // onAdDismissed.
        if (interstitialCanBeUsed() && !isAdShown) {
             if (adType == AdType.DEFAULT) {
                // The session count goes up on every DEFAULT launch attempt, before the cache is
                // checked. With a threshold of 2, counts 1 and 2 skip the ad and count 3 proceeds.
                localStorage.incrementSession()
                if (localStorage.getNumberOfSession() <= FirebaseRC.googleAdsConfig.sessionBeforeInterstitial) {
                    // Clearing the LiveData stops showInterstitialIfReady from showing an older
                    // ad.
                    interstitialManagerListener.value = null
                    onAdDismissed?.invoke()
                    return
                }
            }
            
            // Check if we have a cached ad
            val cachedAd = cachedInterstitials[adType]
            // When the activity is finishing, the cached entry is left in place, so a later launch
            // can still use it.
            if (cachedAd != null) {
                android.util.Log.d(TAG, "Using cached ad for $adType")
                // Show cached ad immediately
                if (activity.isFinishing || activity.isDestroyed) {
                    android.util.Log.w(TAG, "Activity is finishing/destroyed, cannot show cached ad")
                    onAdDismissed?.invoke()
                    return
                }
                
                // Replaces the preload callback. This version also turns BatchManager
                // do-not-disturb on and off, marks the popup as displayed and forwards to
                // onAdDismissed.
                cachedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        isAdShown = false
                        android.util.Log.d(TAG, "Cached ad for $adType dismissed")
                        cachedInterstitials[adType] = null
                        // Do-not-disturb is turned off before the caller resumes. The reload
                        // passes the application context, so its callback keeps that context
                        // rather than the activity.
                        BatchManager.setDoNotDisturbEnabled(false)
                        onAdDismissed?.invoke()
                        // Précharger automatiquement la prochaine pub
                        preloadInterstitialInternal(activity.applicationContext, adType)
                    }
                    
                    // Do-not-disturb is turned on only in onAdShowedFullScreenContent, so this
                    // path leaves it alone. The ad is dropped and no reload starts.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        android.util.Log.e(TAG, "Failed to show cached ad for $adType: ${adError.message}")
                        cachedInterstitials[adType] = null
                        isAdShown = false
                        onAdDismissed?.invoke()
                    }
                    
                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        isAdShown = true
                        BatchManager.setDoNotDisturbEnabled(true)
                        PopupsManager.hasBeenDisplayed = true
                        android.util.Log.d(TAG, "Showing cached ad for $adType")
                    }
                }
                cachedAd.show(activity)
                return
            }
            
            // No cached ad, load on demand (fallback)
            android.util.Log.d(TAG, "No cached ad for $adType, loading on-demand")
            // Uses the same ad unit choice as preloadInterstitialInternal.
            val adUnitId = when (adType) {
                AdType.APP_OPEN -> FirebaseRC.googleAdsConfig.fetchAppOpenInterstitialAdsConfig().adUnitId
                AdType.BACKGROUND_RETURN -> FirebaseRC.googleAdsConfig.fetchBackgroundReturnInterstitialAdsConfig().adUnitId
                AdType.DEFAULT -> FirebaseRC.googleAdsConfig.fetchInterstitialAdsConfig(isTablet(activity)).adUnitId
            }
            
            // Traditional loading for default/fallback
            isOnDemandAdTimedOut = false
            // The countdown interval equals the total time, so onTick does no work. For example,
            // with timeoutConf 5000 the timer fires once after 5 s and lets the caller continue.
            // The flag, reset just above, then stops a late ad from appearing. Other types wait
            // for the load result with no time limit.
            val displayInterstitialTimer = if (adType == AdType.DEFAULT) {
                object : CountDownTimer(timeoutConf.toLong(),
                    timeoutConf.toLong()) {
                    override fun onTick(millisUntilFinished: Long) {
                    }
                    override fun onFinish() {
                        isOnDemandAdTimedOut = true
                        interstitialManagerListener.value = null
                        onAdDismissed?.invoke()
                    }
                }.start()
            } else null
            
            // An ad loaded this way is shown at once and never cached.
            loadInterstitialAd(activity, adUnitId, displayInterstitialTimer, onAdDismissed)
        } else {
            interstitialManagerListener.value = null
            onAdDismissed?.invoke()
        }
    }

    /**
     * Shows the held ad only when PopupsManager allows it and no Batch message is visible. An
     * empty LiveData makes this do nothing.
     */
    private fun showInterstitialIfReady(activity: Activity) {
        if (PopupsManager.getCanDisplayInterstitial() && !BatchManager.isBatchMessageShown) {
            interstitialManagerListener.value?.let {
                BatchManager.setDoNotDisturbEnabled(true)
                it.show(activity)
                PopupsManager.hasBeenDisplayed = true
            }
        }
    }

    private fun loadInterstitialAd(
        activity: Activity,
        adUnitId: String,
        displayInterstitialTimer: CountDownTimer?,
        onAdDismissed: (() -> Unit)?
    ){
        val adRequest = AdManagerAdRequest.Builder().build()

        // Loads with the application context but shows with the activity. The ad is shown as soon
        // as it arrives, unless the timer has already dismissed, and is never put into the cache.
        AdManagerInterstitialAd.load(activity.applicationContext, adUnitId, adRequest,
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(adManagerInterstitialAd: AdManagerInterstitialAd) {
                    super.onAdLoaded(adManagerInterstitialAd)
                    Log.d(TAG, "Ad was loaded.")
                    // The timer is cancelled first so it cannot fire after this point. If it
                    // already fired for DEFAULT, the ad is dropped without being shown or cached.
                    // The null check means other types ignore the flag.
                    displayInterstitialTimer?.cancel()
                    if (displayInterstitialTimer != null && isOnDemandAdTimedOut) return
                    initFullScreenCallback(adManagerInterstitialAd, onAdDismissed)
                    adManagerInterstitialAd.show(activity)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    displayInterstitialTimer?.cancel()
                    // Clears the LiveData and cancels the timer before handing control back
                    // through onAdDismissed.
                    interstitialManagerListener.value = null
                    Log.d(TAG, "Ad load failed: ${loadAdError.message}")
                    onAdDismissed?.invoke()
                }
            })

    }

    /**
     * Used only for on-demand ads, which have no cache entry. A show failure here neither resets
     * isAdShown nor starts a reload.
     */
    private fun initFullScreenCallback(
        adManagerInterstitialAd: AdManagerInterstitialAd,
        onAdDismissed: (() -> Unit)?
    ){
        adManagerInterstitialAd.fullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    Log.d(TAG, "On ad failed to show fullscreen content: ${adError.message}")
                    onAdDismissed?.invoke()
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    isAdShown = true
                    Log.d(TAG, "On ad showed fullscreen content.")
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    isAdShown = false
                    Log.d(TAG, "On ad dismissed fullscreen content.")
                    BatchManager.setDoNotDisturbEnabled(false)
                    onAdDismissed?.invoke()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    Log.d(TAG, "On ad impression.")
                }
            }
    }

    /**
     * "abo" banners are auto-promo blocks and are exempt from the mustNotShowAd flag below.
     */
    override fun createAdViewData(googleAdBanner: GoogleAdBanner): AdViewData = appContext.let {
        // The view is built with the application context at a fixed 300x250 dp medium rectangle.
        // No ad is requested here, so isAdLoaded stays false until one of the load methods
        // finishes.
        AdViewData(
            adView = AdView(it).apply {
                adUnitId = googleAdBanner.formatId
                adSize = AdSize.MEDIUM_RECTANGLE
            },
            isAutoPromoBlock = googleAdBanner.type == "abo",
            isAdLoaded = AtomicBoolean(false)
        )
    }

    /**
     * The counter starts at the list size, and each load, whether it succeeds or fails, decrements
     * it. With three ads it goes 3, 2, 1, 0, and the callback fires once at zero. An empty list
     * never calls the callback. Each call replaces the views' listeners.
     */
    fun loadAds(adsList: List<AdViewData>, callback: () -> Unit) {
        val adsBeingLoaded = AtomicInteger(adsList.size)

        adsList.forEach { adViewData ->
            adViewData.adView.adListener = object : AdListener() {
                override fun onAdClosed() {
                    // Code to be executed when the user closes the ad overlay.
                    super.onAdClosed()
                    Log.i("GoogleAdsManager", "On ad closed")
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(adError)
                    adViewData.isAdLoaded.set(false)
                    // decrementAndGet is atomic, so exactly one completion sees zero even if
                    // callbacks overlap.
                    if (adsBeingLoaded.decrementAndGet() == 0) callback()
                    Log.i("GoogleAdsManager", "On ad failed to load: ${adError.message}")
                }

                override fun onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    super.onAdOpened()
                    // Opening the overlay of any banner that is not an auto-promo block sets the
                    // shared mustNotShowAd flag.
                    if (!adViewData.isAutoPromoBlock) {
                        AdsUseCase.mustNotShowAd = true
                    }
                    Log.i("GoogleAdsManager", "On ad opened")
                }

                override fun onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded()
                    adViewData.isAdLoaded.set(true)
                    if (adsBeingLoaded.decrementAndGet() == 0) callback()
                    Log.i("GoogleAdsManager", "On ad loaded")
                }

                override fun onAdClicked() {
                    // Code to be executed when the user clicks on the ad.
                    super.onAdClicked()
                    Log.i("GoogleAdsManager", "On ad clicked")
                }

                override fun onAdImpression() {
                    // Code to be executed when an ad recorded an impression.
                    super.onAdImpression()
                    Log.i("GoogleAdsManager", "On ad impression")
                }
            }
            val adRequest = AdRequest.Builder().build()
            adViewData.adView.loadAd(adRequest)
        }
    }

    /**
     * The caller owns the counter and shares it across calls, starting it at the number of ads.
     * For example, with a counter of 2 and two calls, the callback passed by whichever call
     * finishes last is the one that runs.
     */
    fun loadSingleAdAndTrackStatus(adViewData: AdViewData, adsBeingLoaded: AtomicInteger, callback: () -> Unit) {
        adViewData.adView.adListener = object : AdListener() {

            override fun onAdClosed() {
                // Code to be executed when the user closes the ad overlay.
                super.onAdClosed()
                Log.i("GoogleAdsManager", "On ad closed")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError)
                handleLoadCompletion(false, adError.message)
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened()
                if (!adViewData.isAutoPromoBlock) {
                    AdsUseCase.mustNotShowAd = true
                }
                Log.i("GoogleAdsManager", "On ad opened")
            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded()
                handleLoadCompletion(true)
            }

            override fun onAdClicked() {
                // Code to be executed when the user clicks on the ad.
                super.onAdClicked()
                Log.i("GoogleAdsManager", "On ad clicked")
            }

            override fun onAdImpression() {
                // Code to be executed when an ad recorded an impression.
                super.onAdImpression()
                Log.i("GoogleAdsManager", "On ad impression")
            }

            // Success and failure share this path, so the loaded flag and the counter are updated
            // the same way on both.
            private fun handleLoadCompletion(success: Boolean, message: String? = null) {
                adViewData.isAdLoaded.set(success)

                if (!success) {
                    Log.i("GoogleAdsManager", "On ad failed to load: $message")
                } else {
                    Log.i("GoogleAdsManager", "On ad loaded successfully.")
                }

                if (adsBeingLoaded.decrementAndGet() == 0) {
                    callback()
                }
            }
        }
        val adRequest = AdRequest.Builder().build()
        adViewData.adView.loadAd(adRequest)
    }
    //endregion
}
