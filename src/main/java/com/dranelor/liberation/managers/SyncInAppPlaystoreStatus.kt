/*
 * Asks the Play Store whether any current or old subscription id from remote config is active, and
 * mirrors the answer into ProfileManager and PurchaseManager from the asynchronous callback. An
 * active result marks the user premium and requests the first purchase's details. For a user with
 * valid credentials, it also passes that purchase to the subscribe interactor, while any other
 * result clears the stored subscription details.
 */
package com.dranelor.liberation.managers

import com.torlalia.io.libs.billy.BillyHasActiveSubscription
import com.torlalia.io.libs.billy.BillyHasActiveSubscriptionCallback
import com.dranelor.liberation.firebase.base.InAppConfigInterface
import com.dranelor.liberation.interactors.SubscribeInteractorInterface

class SyncInAppPlaystoreStatus(
    private val inAppFirebase: InAppConfigInterface,
    private val ds: PlayStoreDataSourceInterface,
    private val subscribeInteractor: SubscribeInteractorInterface
) :
    SyncAppPlaystoreStatusInterface {

    /**
     * The flag controls only downgrading: when false, a missing subscription leaves the premium
     * status as it was.
     */
    override fun syncInAppPlaystoreStatus(synchronizeLocalProfile: Boolean) {
        val ids = inAppFirebase.fetchIAPSubscriptions() + inAppFirebase.fetchIAPOldSubscriptions()

        val allSubscriptionsId = ids.map { it.id }

        ds.hasActiveSubscription(
            allSubscriptionsId,
            object : BillyHasActiveSubscriptionCallback {
                override fun billyResult(result: BillyHasActiveSubscription) {
                    if (result is BillyHasActiveSubscription.Perfect && result.hasSubscription) {
                        ProfileManager.setUserStatusPremium(true)
                        result.purchases.getOrNull(0)?.productId?.let { productId ->
                            ds.getSubscriptionDetails(productId)
                        }

                        // The isNotEmpty check makes purchases[0] safe below; the fallback product
                        // id is used only when the first purchase has none.
                        if (ProfileManager.hasValidCredentials() && result.purchases.isNotEmpty()) {

                            subscribeInteractor.subscribe(
                                ProfileManager.accessToken,
                                result.purchases.firstOrNull()?.productId ?: "errorToken",
                                result.purchases[0].token
                            )
                        }
                    } else if (synchronizeLocalProfile) {
                        ProfileManager.setUserStatusPremium(false)
                    }
                    // Covers every non-active outcome, including error results, whatever the flag.
                    if (result !is BillyHasActiveSubscription.Perfect || !result.hasSubscription) {
                        PurchaseManager.setUserActiveSubscriptionDetails(null)
                    }

                }
            }
        )
    }
}
