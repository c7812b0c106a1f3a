/*
 * Switches the Facebook SDK on or off according to the consent manager's answer for one vendor id.
 */
package com.dranelor.liberation.sdk

import com.facebook.FacebookSdk
import com.dranelor.liberation.common.managers.ConsentManagerInterface
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object FacebookSDKManager: KoinComponent {

    private const val FACEBOOK_VENDOR_ID = "5e716fc09a0b5040d575080f"

    private val consentManager: ConsentManagerInterface by inject()

    fun initializeFacebookSDK() {
        // With consent the SDK is initialized at once, with advertiser id collection on and debug
        // output off.
        if (consentManager.isGivenConsentForVendor(FACEBOOK_VENDOR_ID)) {
            FacebookSdk.setAutoInitEnabled(true)
            FacebookSdk.fullyInitialize()

            FacebookSdk.setAdvertiserIDCollectionEnabled(true)
            FacebookSdk.setIsDebugEnabled(false)
        } else {
            // Without consent, auto-init, automatic event logging and advertiser id collection are
            // switched off.
            FacebookSdk.setAutoInitEnabled(false)
            FacebookSdk.setAutoLogAppEventsEnabled(false)
            FacebookSdk.setAdvertiserIDCollectionEnabled(false)
        }
    }
}
