/*
 * Answers per-vendor consent checks by looking up the id in a set that subclasses maintain.
 */
package com.dranelor.liberation.common.managers

abstract class BaseConsentManager : ConsentManagerInterface {
    protected var acceptedVendors: MutableSet<String> = mutableSetOf()

    override fun isGivenConsentForVendor(vendorId: String): Boolean {
        return vendorId in acceptedVendors
    }
}
