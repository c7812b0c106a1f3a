package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.PaywallConf

/**
 * Represents the interface to display (or hide) the paywall
 */
interface PaywallConfigInterface {
    val isActivated: Boolean
    /**
     * Nullable even when isActivated is true; callers should check both.
     */
    val paywallConfig: PaywallConf?
}
