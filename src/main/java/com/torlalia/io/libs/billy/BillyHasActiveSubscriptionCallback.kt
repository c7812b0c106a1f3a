/*
 * Delivers the active-subscription check's single result.
 */
package com.torlalia.io.libs.billy

interface BillyHasActiveSubscriptionCallback {
    fun billyResult(result: BillyHasActiveSubscription)
}
