package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.PartnerApp

import java.util.ArrayList

/**
 * Represents the interface for PartnerApps configuration.
 */
interface PartnerAppListConfigInterface {
    /**
     * Returns a mutable ArrayList rather than a read-only List.
     */
    fun getPartnerApps(): ArrayList<PartnerApp>
}
