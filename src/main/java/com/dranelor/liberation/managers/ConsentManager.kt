/*
 * Wraps the Sourcepoint GDPR consent library and reports its progress through a LiveEvent of
 * ConsentManagerStatus. prepareConsentLib must be called first: it stores the container and builds
 * the library, posting ON_CONSENT_INITIALIZED. Until then consentLib is null, so showConsentView
 * and reviewConsent do nothing. After that the library's callbacks set the status: UI ready
 * attaches its view and posts ON_UI_READY, UI finished detaches it, consent ready copies the
 * accepted vendors, and errors post ON_CONSENT_ERROR. The boolean properties read whichever status
 * was posted last.
 */
package com.dranelor.liberation.managers

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib
import com.sourcepoint.gdpr_cmplibrary.MessageLanguage
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.common.managers.BaseConsentManager
import com.dranelor.liberation.common.managers.ConsentManagerStatus
import com.dranelor.liberation.data.LocalStorage
import org.koin.java.KoinJavaComponent

class ConsentManager : BaseConsentManager() {

    private val localStorage: LocalStorage
            by KoinJavaComponent.inject(LocalStorage::class.java)

    private val TAG = "ConsentManager"

    private var consentLib: GDPRConsentLib? = null

    private var contentView: ViewGroup? = null
    /**
     * Set only in the UI-ready callback, so reading it before the library has produced its view
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var privacyCenterView: View

    private val privateConsentManagerStatus: LiveEvent<ConsentManagerStatus> =
        LiveEvent()
    /**
     * Exposes the same object as the private field, so observers see every status posted below.
     */
    override val consentManagerStatus: LiveEvent<ConsentManagerStatus> = privateConsentManagerStatus

    override fun prepareConsentLib(contentView: ViewGroup) {
        this.contentView = contentView
        buildConsentLib(contentView.context)
    }

    override fun showConsentView() {
        consentLib?.run()
    }

    override fun reviewConsent() {
        consentLib?.showPm()
    }

    /**
     * True only while the latest status is ON_CONSENT_READY; a later post, such as ON_UI_FINISHED
     * from dismissPrivacyCenter, makes it false again.
     */
    override val isUserConsentUpToDate: Boolean
        get() = privateConsentManagerStatus.value == ConsentManagerStatus.ON_CONSENT_READY

    private fun buildConsentLib(context: Context) {

        // Uses the identifiers from ConsentManagerKt, turns the staging campaign off and shows the
        // messages in French.
        consentLib = GDPRConsentLib.newBuilder(
            ACCOUNT_ID,
            PROPERTY_NAME,
            PROPERTY_ID,
            PM_ID,
            context
        )
            .setStagingCampaign(false)
            .setMessageLanguage(MessageLanguage.FRENCH)
            .setOnConsentUIReady { consentLibView ->
                privacyCenterView = consentLibView
                // The view is attached before ON_UI_READY is posted, and the status is posted even
                // when contentView is null and nothing was added.
                showView(consentLibView)
                privateConsentManagerStatus.postValue(ConsentManagerStatus.ON_UI_READY)
            }
            .setOnConsentUIFinished { consentLibView ->
                dismissPrivacyCenter(consentLibView)
            }
            .setOnConsentReady { userConsent ->
                acceptedVendors.clear()
                // Clearing first replaces the vendor list on each consent, rather than adding to
                // earlier results.
                acceptedVendors.addAll(userConsent.acceptedVendors)
                privateConsentManagerStatus.postValue(ConsentManagerStatus.ON_CONSENT_READY)
            }
            .setOnError { consentLibException ->
                Log.e(TAG, "Something went wrong: ${consentLibException.consentLibErrorMessage}")
                privateConsentManagerStatus.postValue(ConsentManagerStatus.ON_CONSENT_ERROR)
            }
            .build()
        // Posted as soon as the builder returns, before any callback runs; it does not mean
        // consent exists.
        privateConsentManagerStatus.postValue(ConsentManagerStatus.ON_CONSENT_INITIALIZED)
    }

    // Adds the consent view full-screen on top of the content container, once.
    private fun showView(consentLibView: View) {
        if (consentLibView.parent == null) {
            // The raised elevation and match-parent size make the view cover the rest of the
            // container.
            consentLibView.elevation = 34f
            consentLibView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            consentLibView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            consentLibView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            consentLibView.bringToFront()
            consentLibView.requestLayout()
            contentView?.addView(consentLibView)
        }
    }

    /**
     * True only while the last posted status is ON_UI_READY.
     */
    override val isPrivacyCenterVisible: Boolean
        get() = privateConsentManagerStatus.value == ConsentManagerStatus.ON_UI_READY

    override fun dismissPrivacyCenter(consentLibView: View) {
        // The status changes even when the view is already detached or contentView is null.
        privateConsentManagerStatus.postValue(ConsentManagerStatus.ON_UI_FINISHED)
        // Removes the view only if it is attached; a detached view only changes the status.
        if (consentLibView.parent != null) {
            contentView?.removeView(consentLibView)
        }
    }

    /**
     * Derived from the local first-launch flag, not from the library's own record of consent.
     */
    override val isConsentPreviouslyGiven: Boolean
        get() = !localStorage.isFirstLaunch()
}
