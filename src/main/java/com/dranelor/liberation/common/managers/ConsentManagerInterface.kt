package com.dranelor.liberation.common.managers

import android.view.View
import android.view.ViewGroup
import com.dranelor.liberation.common.LiveEvent

/**
 * Defines the standard set of operations for managing user consent
 * for various vendors within the application.
 */
interface ConsentManagerInterface {

    /**
     * This is the default argument of dismissPrivacyCenter, so reassigning it changes which view a
     * no-argument call dismisses.
     */
    var privacyCenterView: View

    val consentManagerStatus: LiveEvent<ConsentManagerStatus>

    val isUserConsentUpToDate: Boolean

    val isPrivacyCenterVisible: Boolean

    /**
     * Checks if user consent has been given for a specific vendor ID.
     *
     * @param vendorId The unique identifier for the vendor.
     * @return True if consent has been given for the vendor, false otherwise.
     */
    fun isGivenConsentForVendor(vendorId: String): Boolean

    /**
     * Displays the consent user interface to the user.
     */
    fun showConsentView()

    fun prepareConsentLib(contentView: ViewGroup)

    /**
     * Initiates the process to review or modify existing user consents.
     */
    fun reviewConsent()

    /**
     * Dismisses the privacy center view, by default the current [privacyCenterView].
     */
    fun dismissPrivacyCenter(view: View = privacyCenterView)

    /**
     * Checks if consent has been previously given by the user.
     *
     * @return True if consent has been previously given, false otherwise.
     */
    val isConsentPreviouslyGiven: Boolean
}
