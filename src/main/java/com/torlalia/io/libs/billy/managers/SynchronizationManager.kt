/*
 * Tracks which locally stored purchases still need syncing, using the list saved under
 * purchases_value in app_prefs. Each method loads that list afresh. The updating methods change
 * matching LocalPurchase objects in place through the filter chain, then save the whole list back,
 * so unmatched entries are kept. Entries left unsynced are what getSubscriptionsToSync returns.
 */
package com.torlalia.io.libs.billy.managers

import android.content.Context
import com.torlalia.io.libs.billy.LocalPurchase
import com.torlalia.io.libs.billy.convertStringToDate
import com.torlalia.io.libs.billy.getLocalPurchases
import com.torlalia.io.libs.billy.setLocalPurchasesInPref
import java.util.Calendar

class SynchronizationManager {

    internal fun flagCurrentSubscriptionsAsToAttach(appContext: Context, orderId: String) {
        val purchases = getLocalPurchases(appContext, "app_prefs", "purchases_value") ?: emptyList()
        purchases
            .filter { orderId == it.getmPurchaseOrderId() }
            .filter { it.mSyncToPerform == "subscribe" }
            .filter { convertStringToDate(it.getmPurchaseExpiration())?.after(Calendar.getInstance().time) == true }
            .map {
                it.mSynced = false
                it.mSyncToPerform = "attach"
            }
        setLocalPurchasesInPref(appContext, "app_prefs", "purchases_value", purchases)
    }

    internal fun getSubscriptionsToSync(appContext: Context): List<LocalPurchase> =
        (getLocalPurchases(appContext, "app_prefs", "purchases_value") ?: emptyList())
            .filter { !it.mSynced }

    internal fun setSubscriptionsAsAlreadySynced(appContext: Context, orderId: String) {
        val purchases = getLocalPurchases(appContext, "app_prefs", "purchases_value") ?: emptyList()
        purchases
            .filter { !it.mSynced }
            .filter { orderId == it.getmPurchaseOrderId() }
            .map { it.mSynced = true }
        setLocalPurchasesInPref(appContext, "app_prefs", "purchases_value", purchases)
    }
}
