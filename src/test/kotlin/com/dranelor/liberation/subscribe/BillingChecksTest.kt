/*
 * Checks the billing library's handling of store answers without a real store. purchase builds
 * store purchases from JSON with a chosen product, state and renewal flag. answer makes a
 * BillingManager, captures what its callback reports, and feeds onPurchasesUpdated an OK result
 * with the given purchases. The tests check that a pending purchase is not kept, which purchases
 * count as an active subscription, and that the next sync removes a premium status that the store
 * no longer backs.
 */
package com.dranelor.liberation.subscribe

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.SubscribeInteractor
import com.dranelor.liberation.managers.PlayStoreDataSource
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.SyncInAppPlaystoreStatus
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.torlalia.io.libs.billy.BillyCallback
import com.torlalia.io.libs.billy.BillyStatus
import com.torlalia.io.libs.billy.LocalPurchase
import com.torlalia.io.libs.billy.managers.BillingManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The purchase checks of the billing library, given the store's answers as a test sets them. */
@RunWith(RobolectricTestRunner::class)
class BillingChecksTest {

    @After
    fun stopApp() = stopTestApp()

    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A store purchase: state 1 is bought, 4 is pending. */
    private fun purchase(product: String, state: Int, autoRenewing: Boolean = true) = Purchase(
        """{"orderId":"GPA.$product.$state","packageName":"${app.packageName}","productId":"$product","purchaseTime":${System.currentTimeMillis()},
            "purchaseState":$state,"purchaseToken":"token-$product-$state","autoRenewing":$autoRenewing,"acknowledged":true}""",
        "signature"
    )

    /** What the billing library reports when the store answers a purchase with [purchases]. */
    private fun answer(vararg purchases: Purchase): Pair<BillyStatus, List<LocalPurchase>?> {
        // result is read right after onPurchasesUpdated returns, so the callback must run during
        // that call, or the !! below throws.
        var result: Pair<BillyStatus, List<LocalPurchase>?>? = null
        BillingManager(app).apply {
            mBillyCallback = object : BillyCallback {
                override fun billyResult(status: BillyStatus, purchases: List<LocalPurchase>?, msg: String) {
                    result = status to purchases
                }
            }
        }.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases.toMutableList())
        return result!!
    }

    @Test
    fun onlyABoughtPurchaseCountsAndIsKept() {
        // State 4 must give PENDING, with no purchase list passed on.
        val (pendingStatus, pendingKept) = answer(purchase("abo_mensuel_default", 4))
        assertEquals(BillyStatus.PENDING, pendingStatus)
        assertNull(pendingKept)

        // State 1 must give PERFECT, with the purchase kept and identified by its product id.
        val (status, kept) = answer(purchase("abo_mensuel_default", 1))
        assertEquals(BillyStatus.PERFECT, status)
        assertEquals(listOf("abo_mensuel_default"), kept!!.map { it.mPurchaseId })
    }

    @Test
    fun anActiveSubscriptionIsABoughtRenewingPurchaseOfAConfiguredProduct() {
        val active = purchase("abo_mensuel_default", 1)
        // Of the four purchases, only the last is bought, renewing and of a listed product: the
        // first is for another product, the second doesn't renew and the third is pending.
        val purchases = listOf(
            purchase("another_product", 1),
            purchase("abo_mensuel_default", 1, autoRenewing = false),
            purchase("abo_mensuel_default", 4),
            active
        )
        // Two product ids are configured; the result must be exactly the matching purchase, alone
        // in a list.
        assertEquals(listOf(active), BillingManager(app).getAutoRenewingPurchase(listOf("abo_mensuel_default", "abo_annuel_default"), purchases))
    }

    @Test
    @Config(shadows = [PlayStoreShadow::class], instrumentedPackages = ["com.android.billingclient"])
    fun aSubscriptionThatRanOutEndsTheSubscriberStatusAtTheNextSync() {
        // The configured subscription list is empty until the configuration has been applied, and
        // the sync needs that list.
        waitFor { FirebaseRC.inAppConfig.fetchIAPSubscriptions().takeIf { it.isNotEmpty() } }
        // a subscriber of an earlier purchase, whose subscription has run out: the store lists it no more
        ProfileManager.setUserStatusPremium(true, true)
        // The sync runs with the configured in-app products and the store data source, both set up
        // under the store shadow.
        SyncInAppPlaystoreStatus(FirebaseRC.inAppConfig, PlayStoreDataSource(app), SubscribeInteractor()).syncInAppPlaystoreStatus()
        // takeUnless gives null while isPremium is still true, so the wait lasts until the sync
        // clears the flag.
        waitFor { true.takeUnless { ProfileManager.isPremium } } ?: error("still a subscriber")
    }
}
