package com.dranelor.liberation.managers

/**
 * Brings the user's premium status in line with the store's active subscriptions.
 */
interface SyncAppPlaystoreStatusInterface {
    /**
     * With [synchronizeLocalProfile] set, a store answer without an active subscription also
     * removes the local premium status; callers that already know the user is premium pass false.
     */
    fun syncInAppPlaystoreStatus(synchronizeLocalProfile: Boolean = true)
}
