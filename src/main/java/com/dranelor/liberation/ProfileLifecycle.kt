package com.dranelor.liberation

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.common.PopupsManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.sdk.googleads.GoogleAdsManager
import com.dranelor.liberation.viewmodels.ProfileViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Follows the whole app (ProcessLifecycleOwner), not one screen: it sees the app come to the
 * foreground and go to the background, whatever activity is shown.
 *
 * - Each time the app comes to the foreground, a user who holds credentials has them checked
 *   again: the access token is renewed and the profile, with its premium status, is fetched anew.
 * - When the app goes to the background, the "back from background" interstitial is loaded, and it
 *   is offered over the screen the user comes back to.
 */
object ProfileLifecycle : DefaultLifecycleObserver, KoinComponent {

    private var appContext: Context? = null

    /**
     * True once the app has been in the background, so the first start (the launch itself) shows
     * no "back from background" interstitial.
     */
    private var hasBeenInBackground = false

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    override fun onStart(owner: LifecycleOwner) {
        if (ProfileManager.hasValidCredentials()) {
            get<ProfileViewModel>().retryCheckUserCredentials()
        }
        if (hasBeenInBackground) {
            hasBeenInBackground = false
            // The activity last brought to the front; on a return it is the one being started again.
            PopupsManager.displayInterstitial.value?.let { activity ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    GoogleAdsManager.launchInterstitial(activity, GoogleAdsManager.AdType.BACKGROUND_RETURN)
                }
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        hasBeenInBackground = true
        appContext?.let { GoogleAdsManager.preloadInterstitial(it, GoogleAdsManager.AdType.BACKGROUND_RETURN) }
    }
}
