/*
 * Implements the store interface through Billy. hasActiveSubscription hands the caller's callback
 * straight to Billy. getSubscriptionDetails requests subscription-type details for one product and
 * passes the first result to PurchaseManager instead of returning it.
 */
package com.dranelor.liberation.managers

import android.content.Context
import com.torlalia.io.libs.billy.Billy
import com.torlalia.io.libs.billy.BillyHasActiveSubscriptionCallback
import com.torlalia.io.libs.billy.BillySkuCallback
import com.torlalia.io.libs.billy.BillySkuType
import com.torlalia.io.libs.billy.BillyStatus
import com.torlalia.io.libs.billy.objects.BillySkuDetails

class PlayStoreDataSource(private val context: Context) : PlayStoreDataSourceInterface {

    override fun hasActiveSubscription(productIds: List<String>, callback: BillyHasActiveSubscriptionCallback) {
        Billy.hasActiveSubscription(context, productIds, billyCallback = callback)
    }

    override fun getSubscriptionDetails(productId: String) {
        Billy.getSkuDetails(context, skuIds = listOf(productId),
            BillySkuType.SUBS.type,
            object : BillySkuCallback {
                override fun onResponse(status: BillyStatus, skuDetailsList: List<BillySkuDetails>) {
                    // An empty list passes null. The status is not checked before the details are
                    // stored.
                    PurchaseManager.setUserActiveSubscriptionDetails(skuDetailsList.getOrNull(0))
                }

                // Errors are dropped, so PurchaseManager keeps whatever details it had before.
                override fun onError(msg: String) {
                }
            })
    }

}
