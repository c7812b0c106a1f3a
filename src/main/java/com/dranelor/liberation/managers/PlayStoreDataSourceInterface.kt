/*
 * Two store queries: a subscription check that answers through a callback, and a details request
 * that returns nothing.
 */
package com.dranelor.liberation.managers

import com.torlalia.io.libs.billy.BillyHasActiveSubscriptionCallback

interface PlayStoreDataSourceInterface {
    fun hasActiveSubscription(productIds: List<String>, callback: BillyHasActiveSubscriptionCallback)
    fun getSubscriptionDetails(productId: String)
}
