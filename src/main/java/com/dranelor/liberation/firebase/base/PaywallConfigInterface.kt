package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.PaywallConf

/**
 * Represents the interface to display (or hide) the paywall
 */
interface PaywallConfigInterface {
    val isActivated: Boolean
    /**
     * Never null: a missing or malformed remote value gives the default PaywallConf().
     */
    val paywallConfig: PaywallConf
}
