package com.dranelor.liberation.sdk.googleads

import android.util.Log

import com.dranelor.liberation.common.managers.ConsentManagerInterface
import com.dranelor.liberation.firebase.base.GoogleAdsConfigInterface
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.managers.ProfileManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Google ADS Algo :
 * Google Ads must be displayed if and only if everything below is true :
 *
 * 1) Google Ads activated in the given configuration
 * 2) User consent is already given AND is up-to-date
 * 3) User is NOT premium
 */
internal object AdsUseCase : KoinComponent {

    /**
     * Only interstitialCanBeUsed reads this flag. handleOutbrainRedirectionUrls sets it to true
     * after it opens an outside link in a Custom Tab.
     */
    var mustNotShowAd: Boolean = false
    private val consentManager: ConsentManagerInterface by inject()

    // For Google Ads

    internal fun shouldBeInitialize(config: GoogleAdsConfigInterface): Boolean {
        // Unlike isAdsActivated, this does not check user consent. Only the config switch and the
        // premium rule decide.
        return config.isGoogleAdsActivated && isGoogleAdsActivatedForPremiumState(config)
    }

    // For Interstitial
    internal fun interstitialCanBeUsed(config: GoogleAdsConfigInterface): Boolean {
        val isActivated = isAdsActivated(config)
        Log.d("AdsUseCase", "interstitialCanBeUsed: isActivated=$isActivated, notBlocked=${!mustNotShowAd}")
        // Interstitials need every banner condition, and they must also not be blocked by an
        // earlier outside link.
        return isActivated && !mustNotShowAd
    }

    // For Banners
    internal fun isAdsActivated(config: GoogleAdsConfigInterface): Boolean {
        val isActivatedInConfig = config.isGoogleAdsActivated
        val userConsentAvailable = consentManager.isUserConsentUpToDate
        val canBeDisplayed = isGoogleAdsActivatedForPremiumState(config)
        Log.d("AdsUseCase", "isAdsActivated: googleAds=$isActivatedInConfig, consent=$userConsentAvailable, premium=$canBeDisplayed")
        return isActivatedInConfig && userConsentAvailable && canBeDisplayed
    }


    // Should Ad be displayed based on premium rules
    /**
     * @param config : Object that contains Ads configurations (or not).
     * It is an interface to force de implementation of the required methods used here.
     */
    private fun isGoogleAdsActivatedForPremiumState(config: GoogleAdsConfigInterface): Boolean {
        val isPremium = ProfileManager.isPremium
        val displayForRule = config.fetchGoogleBannerPremiumRule()

        // The premium state picks which flag of the config rule applies.
        return (DisplayForStatus.isDisplayable(isPremium = isPremium, displayForStatus = displayForRule))
    }
}
