/*
 * Runs a subscription purchase from an activity and reports its outcome through billResponse.
 * launch sends a payment page tag and then hands the subscription id to Billy. Billy's callback
 * chooses between success and two failure messages. On success the profile is marked premium and
 * analytics are sent. For a connected user the store purchase is synced before the event is
 * emitted.
 */
package com.dranelor.liberation.viewmodels

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.torlalia.io.libs.billy.Billy
import com.torlalia.io.libs.billy.BillyCallback
import com.torlalia.io.libs.billy.BillyStatus
import com.torlalia.io.libs.billy.LocalPurchase
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.AdjustManager
import com.dranelor.liberation.R
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.SubscribeInteractor
import com.dranelor.liberation.managers.PlayStoreDataSource
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.SyncInAppPlaystoreStatus
import com.dranelor.liberation.viewmodels.BillResponse.BillFailed
import com.dranelor.liberation.viewmodels.BillResponse.BillSucceed

class BillingFlowViewModel : ViewModel() {

    /**
     * Observed by the screen; each callback invocation sets exactly one BillResponse.
     */
    val billResponse = LiveEvent<BillResponse>()

    fun launch(activity: Activity?, subscriptionId: String) {
        ATManager.sendPageTag(
            ATManager.PageName.PAYMENT.value,
            ATManager.Chapter1.SUBSCRIPTION.value,
            null,
            ATManager.PageTemplate.SUBSCRIPTION
        )
        startBillingFlow(activity, subscriptionId)
    }

    private fun startBillingFlow(activity: Activity?, subscriptionId: String) {
        // With no activity nothing is billed and no response is emitted, so an observer gets no
        // result.
        activity ?: return
        Billy.bill(activity, subscriptionId, object : BillyCallback {
            override fun billyResult(status: BillyStatus, purchases: List<LocalPurchase>?, msg: String) {
                // Success needs both PERFECT status and at least one purchase; PERFECT with a null
                // or empty list falls to the unavailable message.
                if (status == BillyStatus.PERFECT && !purchases.isNullOrEmpty()) {
                    // The profile is updated before any event is emitted, so an observer reacting
                    // to the response reads premium state.
                    ProfileManager.canOpenConnexionSubscribeScreen = true
                    ProfileManager.setUserStatusPremium(true)
                    ATManager.sendPageTag(
                        ATManager.PageName.CONFIRMATION.value,
                        ATManager.Chapter1.SUBSCRIPTION.value,
                        null,
                        ATManager.PageTemplate.SUBSCRIPTION
                    )
                    AdjustManager.trackEvent(activity, "68gfgb")
                    // Logged-in users get their store purchase synced with their account
                    if (ProfileManager.isConnected) {
                        SyncInAppPlaystoreStatus(
                            FirebaseRC.inAppConfig,
                            PlayStoreDataSource(activity),
                            SubscribeInteractor()
                        ).syncInAppPlaystoreStatus(false)
                        // The sync is called before this event is set, and isConnected tells the
                        // screen which branch ran.
                        billResponse.value = BillSucceed(true)
                    } else {
                        billResponse.value = BillSucceed(false)
                    }
                } else if (status == BillyStatus.PENDING){
                    billResponse.value = BillFailed(R.string.postpaidPaymentError)
                } else {
                    billResponse.value = BillFailed(R.string.unavailableSubscriptionMsg)
                }
            }
        }, false)
    }
}
