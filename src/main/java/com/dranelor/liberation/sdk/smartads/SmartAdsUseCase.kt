/*
 * Holds the gating rules for Smart ads plus the shared flag recording whether the SDK is
 * configured. Initialization needs only the remote switch and the premium rule; actual use also
 * needs up-to-date consent, a configured SDK, no open custom tab and no return from an ad.
 */
package com.dranelor.liberation.sdk.smartads

import com.lanriria.profile.ProfileManager
import com.dranelor.liberation.common.tools.android.IsCustomTabsOpened
import com.dranelor.liberation.common.tools.android.ReturnFromAds
import com.dranelor.liberation.firebase.base.SmartAdsConfigInterface
import com.dranelor.liberation.firebase.objects.DisplayForStatus

object SmartAdsUseCase {

    /*------------------------------*/
    /*            Public            */
    /*------------------------------*/

    internal var isSmartAdsInitialized = false

    /**
     * Consent and the initialized flag are not checked here, so the SDK can be configured before
     * consent is up to date.
     */
    internal fun shouldBeInitialize(config: SmartAdsConfigInterface): Boolean =
        isSmartAdsEnable(config) && isSmartAdsActivatedForPremiumState(config)

    /**
     * All six conditions must hold; evaluation stops at the first false one, so a disabled config
     * skips the profile lookup.
     */
    internal fun shouldBeUsed(
        config: SmartAdsConfigInterface,
        isUserConsentUptoDate: Boolean
    ): Boolean =
        isSmartAdsEnable(config)
                && isUserConsentUptoDate
                && isSmartAdsInitialized
                && IsCustomTabsOpened.customTabsOpened.not()
                && ReturnFromAds.returnFromAds.not()
                && isSmartAdsActivatedForPremiumState(config)

    /*------------------------------*/
    /*          Private             */
    /*------------------------------*/

    private fun isSmartAdsEnable(config: SmartAdsConfigInterface) =
        config.isSmartAdsActivated

    /**
     * Uses the pave premium rule, not the interstitial rule that the manager checks before arming
     * its timeout. A missing rule shows ads to non-premium users only.
     */
    private fun isSmartAdsActivatedForPremiumState(config: SmartAdsConfigInterface) =
        DisplayForStatus.isDisplayable(
            ProfileManager.isPremium,
            config.fetchSmartPavePremiumRule() ?: DisplayForStatus.displayForStatusNonPremium
        )
}
