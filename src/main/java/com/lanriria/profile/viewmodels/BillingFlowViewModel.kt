/*
 * Runs the purchase of the monthly subscription from a screen. launch first sends a cart analytics
 * event with the remote-config product id and default price, then hands the activity to the
 * billing library. The cart event is sent even when the activity is null and no purchase starts.
 * Only a PERFECT result with at least one purchase has effects: premium status is set, an order
 * event may be sent, and the user is either synced with the store or sent to the account screen.
 */
package com.lanriria.profile.viewmodels

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.torlalia.io.libs.billy.Billy
import com.torlalia.io.libs.billy.BillyCallback
import com.torlalia.io.libs.billy.BillyStatus
import com.torlalia.io.libs.billy.LocalPurchase
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.BatchManager
import com.lanriria.profile.ProfileManager
import com.lanriria.profile.activities.AccountActivity
import com.lanriria.profile.manager.PlayStoreDataSource
import com.lanriria.profile.manager.PurchaseManager
import com.lanriria.profile.manager.SyncInAppPlaystoreStatus
import com.dranelor.liberation.common.AccountFlowFrom
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.interactors.SubscribeInteractor

class BillingFlowViewModel : ViewModel() {
    fun launch(activity: Activity?, tagATCategory2: String? = null, tagATCategory3: String? = null) {
        ATManager.sendCart(
            FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.MONTHLY).id,
            PurchaseManager.fetchDefaultSubscriptionPrice().price,
            tagATCategory2,
            tagATCategory3
        )
        // The third analytics category doubles as the article title reported with a successful
        // order.
        startBillingFlow(activity, tagATCategory3)
    }

    private fun startBillingFlow(activity: Activity?, articleTitle: String? = null) {
        if (activity == null) {
            return
        }

        BatchManager.sendEvent(BatchManager.BatchEvent.CLICKED_SUBSCRIBE_BUTTON)
        // Fetched again so the purchased id matches the one in the order event.
        val subscription = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.MONTHLY)

        // A real store purchase: the mock billing stays off.
        Billy.bill(activity, subscription.id,
            object : BillyCallback {
                override fun billyResult(
                    status: BillyStatus,
                    purchases: List<LocalPurchase>?,
                    msg: String
                ) {
                    // Any other status, or a null or empty purchase list, leaves the user state
                    // untouched.
                    if (status == BillyStatus.PERFECT && !purchases.isNullOrEmpty()) {
                        ProfileManager.setUserStatusPremium(true)

                        // The order event needs a title, so purchases started without
                        // tagATCategory3 send none.
                        articleTitle?.let {
                            ATManager.sendOrder(subscription.id, it)
                        }

                        // Connected users get their store subscription synced; the others are sent
                        // to the account screen built by launchWithForbidBack.
                        if (ProfileManager.isConnectedUser()) {
                            SyncInAppPlaystoreStatus(
                                FirebaseRC.inAppConfig,
                                PlayStoreDataSource(activity),
                                SubscribeInteractor(),
                            ).syncInAppPlaystoreStatus(false)
                        } else {
                            val intent =
                                AccountActivity.launchWithForbidBack(
                                    activity.applicationContext,
                                    AccountFlowFrom.UNKNOWN
                                )
                            activity.startActivity(intent)
                        }
                    }
                }
            },
            false
        )
    }
}
