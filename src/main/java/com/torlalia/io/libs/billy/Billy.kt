/*
 * Provides one shared entry point for billing: each call checks its inputs, reports bad input
 * through the caller's callback or logs it, then does the work. Purchases, consumption, SKU
 * lookups, subscription checks and wording lookups each build a fresh BillingManager for the given
 * context and hand the work to it. Local sync-state calls go through the single
 * synchronizationManager held here. Most results come back asynchronously through callback
 * interfaces; only the sync listing and wording lookups return values. The tag and logLevel fields
 * control how printLog writes output.
 */
package com.torlalia.io.libs.billy

import android.app.Activity
import android.content.Context
import com.torlalia.io.libs.billy.managers.BillingManager
import com.torlalia.io.libs.billy.managers.MockManager
import com.torlalia.io.libs.billy.managers.SynchronizationManager
import com.torlalia.io.libs.billy.objects.BillySkuDetails
import com.torlalia.io.libs.billy.objects.BillySkuWording
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object Billy {

    /**
     * This one mutable instance is shared by every caller, so all local sync-state reads and
     * writes below go through it.
     */
    var synchronizationManager = SynchronizationManager()

    /**
     * Checks run in order: null activity, then null productId, each reported only if a callback
     * exists.
     */
    fun bill(activity: Activity?, productId: String?, billyCallback: BillyCallback?, useMock: Boolean) {
        if (activity == null) {
            billyCallback?.billyResult(BillyStatus.ERROR, null, "activity is null")
            return
        }

        if (productId == null) {
            billyCallback?.billyResult(BillyStatus.ERROR, null, "productId is null")
            return
        }

        // Past this point activity and productId are non-null, and with no callback the purchase
        // is dropped silently.
        billyCallback ?: return

        val billingManager = BillingManager(activity)

        if (useMock) {
            // Mock sku details are used instead of querying the Play Store
            printLog("Use Mock to generate skuDetails", LogType.INFO)
            // If no mock SKU is produced, no flow starts and the callback is never called.
            MockManager.getMockSkuDetails(activity)?.let {
                billingManager.launchBillingFlow(activity, it, billyCallback)
            }
            return
        }

        printLog("getFirstSkuDetails with ProductID : $productId", LogType.INFO)
        // The lookup is for this single product as a subscription (SkuType.SUBS), even though the
        // API takes a list.
        billingManager.getSkuDetails(
            listOf(productId),
            BillingClient.SkuType.SUBS,
            object : SkuCallback {
                override fun onResponse(status: BillyStatus, skuDetailsList: List<SkuDetails>) {
                    // An empty result list launches nothing and leaves the callback uncalled;
                    // otherwise only the first SKU is bought.
                    skuDetailsList.firstOrNull()?.let {
                        BillingManager(activity).launchBillingFlow(
                            activity,
                            skuDetailsList.first(),
                            billyCallback
                        )
                    }
                }

                override fun onError(msg: String) {
                    printLog(msg, LogType.ERROR)
                    billyCallback.billyResult(BillyStatus.ERROR, null, msg)
                }
            })
    }

    /**
     * The purchase token is passed to ConsumeParams unchanged, and a null context is reported
     * through the callback.
     */
    fun consumeAsync(context: Context?, purchaseToken: String, billyCallback: BillyCallback) {
        if (context == null) {
            billyCallback.billyResult(BillyStatus.ERROR, null, "activity is null")
            return
        }
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        BillingManager(context).consumeAsync(consumeParams, billyCallback)
    }

    fun getSkuDetails(
        context: Context?,
        skuIds: List<String>,
        type: String,
        billySkuCallback: BillySkuCallback?
    ) {
        if (context == null) {
            billySkuCallback?.onError("activity is null")
            return
        }

        billySkuCallback ?: return

        BillingManager(context).getSkuDetails(skuIds, type, object : SkuCallback {
            override fun onResponse(status: BillyStatus, skuDetailsList: List<SkuDetails>) {
                // Each SkuDetails is wrapped one-to-one in BillySkuDetails, so order and the
                // status are kept.
                billySkuCallback.onResponse(status, skuDetailsList.map { BillySkuDetails.create(it) })
            }

            override fun onError(msg: String) {
                billySkuCallback.onError(msg)
            }
        })
    }

    fun hasActiveSubscription(appContext: Context?,
                              productIds: List<String>?,
                              billyCallback: BillyHasActiveSubscriptionCallback?) {

        // Example: with a callback and context but null productIds the error is
        // ERROR_PRODUCT_NULL, and with a null context it is ERROR_ACTIVITY_NULL. With a null
        // callback nothing can be reported.
        if (billyCallback == null || productIds == null || appContext == null) {
            val error = when {
                billyCallback == null -> {
                    BillyCallbackError.ERROR_ACTIVITY_NULL
                }
                productIds == null -> {
                    BillyCallbackError.ERROR_PRODUCT_NULL
                }
                else -> {
                    BillyCallbackError.ERROR_ACTIVITY_NULL
                }
            }
            billyCallback?.billyResult(BillyHasActiveSubscription.Error(error))
        } else {
            // The check starts on an IO-dispatcher thread in a standalone scope, so this method
            // returns before any result arrives.
            CoroutineScope(Dispatchers.IO).launch {
                BillingManager(appContext).hasActiveSubscription(productIds, billyCallback)
            }
        }
    }

    fun getOffersAlreadyPurchased(appContext: Context?,
                                  billyCallback: BillyOffersAlreadyPurchasedCallback) {
        if (appContext == null) {
            billyCallback.billyResult(BillyOffersAlreadyPurchased.Error(BillyCallbackError.ERROR_ACTIVITY_NULL))
        } else {
            BillingManager(appContext).getOffersAlreadyPurchased(billyCallback)
        }
    }

    /**
     * Although declared suspend, it launches into a new MainScope and returns without waiting for
     * the sync to end.
     */
    suspend fun syncPlayStoreWithLocalPurchase(appContext: Context?, 
                                               billyCallback: BillySyncCallback) {
        if (appContext == null) {
            billyCallback.billyResult(BillyStatus.ERROR, msg = "activity is null")
            return
        }
        MainScope().launch {
            BillingManager(appContext).queryAndSyncPlayStoreWithLocalPurchase(billyCallback)
        }
    }

    fun flagCurrentSubscriptionsAsToAttach(appContext: Context?, orderId: String) {
        if (appContext == null) {
            printLog("flagCurrentSubscriptionsAsToAttach() -> context is null", LogType.WARNING)
            return
        }
        synchronizationManager.flagCurrentSubscriptionsAsToAttach(appContext, orderId)
    }

    fun getSubscriptionsToSync(appContext: Context?): List<BillyLocalPurchase> {
        if (appContext == null) {
            printLog("getSubscriptionsToSync() -> context is null", LogType.WARNING)
            return emptyList()
        }
        // Sync action strings map to statuses, and any unrecognised value falls back to SUBSCRIBE.
        // For example, "unsubscribe" gives SYNC_TO_PERFORM_UNSUBSCRIBE, while "refund" gives
        // SYNC_TO_PERFORM_SUBSCRIBE.
        return synchronizationManager.getSubscriptionsToSync(appContext).map {
            BillyLocalPurchase(
                orderId = it.getmPurchaseOrderId(),
                purchaseId = it.mPurchaseId,
                purchaseTime = it.getmPurchaseTime(),
                status = when (it.mSyncToPerform) {
                    "attach" -> BillySyncStatus.SYNC_TO_PERFORM_ATTACH
                    "subscribe" -> BillySyncStatus.SYNC_TO_PERFORM_SUBSCRIBE
                    "unsubscribe" -> BillySyncStatus.SYNC_TO_PERFORM_UNSUBSCRIBE
                    else -> BillySyncStatus.SYNC_TO_PERFORM_SUBSCRIBE
                }
            )
        }
    }

    /**
     * With a null context this only logs a warning and no sync state changes.
     */
    fun setSubscriptionsAsAlreadySynced(appContext: Context?, orderId: String) {
        if (appContext == null) {
            printLog("setSubscriptionsAsAlreadySynced() -> context is null", LogType.WARNING)
            return
        }
        synchronizationManager.setSubscriptionsAsAlreadySynced(appContext, orderId)
    }

    /**
     * A null return can mean either a null context or no wording from the manager.
     */
    fun getWordingForSkuDetail(appContext: Context?, skuDetails: BillySkuDetails): BillySkuWording? {
        if (appContext == null) {
            printLog("getWordingForSkuDetail() -> context is null", LogType.WARNING)
            return null
        }
        return BillingManager(appContext).getWordingForSkuDetail(skuDetails)
    }

    /**
     * Every printLog call writes under this tag.
     */
    const val tag: String = "BillyLog"

    /**
     * With the VERBOSE default, info and debug messages are written; only LogLevel.ERROR
     * suppresses them.
     */
    var logLevel : LogLevel = LogLevel.VERBOSE
}
