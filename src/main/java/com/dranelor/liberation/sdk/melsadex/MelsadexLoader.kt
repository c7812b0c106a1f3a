/*
 * Shows a single Melsadex in-read ad view and passes its SDK callbacks to a listener owned by the
 * app. Every public call first reads remote config and does nothing while Melsadex is off. The ad
 * view exists only after createAdView has run. Until then addViewLayout, setListeners and
 * closeMelsadex do nothing, and loadUrl only writes a log line. A caller sets things up in this
 * order: create the view, attach it to a parent, set listeners, then load a page URL;
 * closeMelsadex cleans the current view.
 */
package com.dranelor.liberation.sdk.melsadex

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.DebugManager
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.AdSettings
import tv.melsadex.sdk.android.InReadAdView

/**
 * Holds at most one in-read ad view. Every public method returns without effect while remote
 * config has Melsadex deactivated.
 */
class MelsadexLoader {

    /**
     * Set only by createAdView and never cleared here, so after closeMelsadex the cleaned view
     * stays held.
     */
    private var inReadAdView: InReadAdView? = null

    /**
     * App-side mirror of the SDK listener callbacks, so callers never handle the SDK listener type
     * directly.
     */
    interface MelsadexListener {
        fun onAdLoaded(adRatio: Float)
        fun onAdFailedToLoad(adFailedReason: AdFailedReason)
        fun onAdDisplayed()
        fun closeAd()
        fun onError(message: String)
    }

    /**
     * Each call replaces the held view. When Melsadex is off it stays as it was, possibly null.
     */
    fun createAdView(context: Context) {
        if (!checkSdkIsAvailable())
            return
        inReadAdView = InReadAdView(context).apply {
            pid = PID
        }
    }

    /**
     * Adds the held view to the parent; if createAdView has not yet produced a view, nothing is
     * added.
     */
    fun addViewLayout(parent: ViewGroup) {
        if (!checkSdkIsAvailable())
            return
        inReadAdView?.let { parent.addView(it) }
    }

    @Throws(IllegalArgumentException::class)
    fun loadUrl(url: String) {
        if (!checkSdkIsAvailable())
            return
        // Logging does not stop the method: the builder is still made, and the safe call on load
        // skips loading when there is no view.
        if (inReadAdView == null)
            Log.e("MelsadexLoader", "Failed to loads melsadex: call addViewLayout before calling loadUrl")

        val settings = AdSettings.Builder()
            .pageUrl(url)
        // The validation mode flag is read on every load, so toggling it in debug settings affects
        // the next load without recreating the view.
        if (DebugManager.isTeadValidationModeEnabled()) {
            settings.enableValidationMode()
        }
        inReadAdView?.load(settings.build())
    }

    /**
     * Installs a new SDK listener on the current view that forwards each of the five callbacks
     * one-to-one; a view created later by createAdView starts without this listener.
     */
    fun setListeners(melsadexListener: MelsadexListener) {
        if (!checkSdkIsAvailable())
            return
        inReadAdView?.let {
            it.listener = object : tv.melsadex.sdk.android.MelsadexListener() {
                override fun onAdLoaded(adRatio: Float) {
                    melsadexListener.onAdLoaded(adRatio)
                }

                override fun onAdFailedToLoad(adFailedReason: AdFailedReason) {
                    melsadexListener.onAdFailedToLoad(adFailedReason)
                }

                override fun onAdDisplayed() {
                    melsadexListener.onAdDisplayed()
                }

                override fun closeAd() {
                    melsadexListener.closeAd()
                }

                override fun onError(message: String) {
                    melsadexListener.onError(message)
                }
            }
        }
    }

    /**
     * Calls clean on the held view but keeps the reference.
     */
    fun closeMelsadex() {
        if (!checkSdkIsAvailable())
            return
        inReadAdView?.clean()
    }

    private fun checkSdkIsAvailable(): Boolean =
        FirebaseRC.melsadexConfig.isMelsadexActivated

    companion object {
        private const val PID = 109143
    }

}
