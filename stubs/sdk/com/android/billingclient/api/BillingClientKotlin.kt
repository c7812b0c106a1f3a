// Stand-in for the Kotlin extensions of Play Billing (billing-ktx 5.1.0), which Maven Central does not serve:
// only the suspend queryPurchasesAsync and its result type, bridged to the callback form of the billing library itself.
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Result of [queryPurchasesAsync]: the response code and the purchases Play returned. */
data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

/** Suspends until Play answers the purchases query made with [params]. */
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    suspendCancellableCoroutine { continuation ->
        queryPurchasesAsync(params) { billingResult, purchases ->
            if (continuation.isActive) continuation.resume(PurchasesResult(billingResult, purchases))
        }
    }
