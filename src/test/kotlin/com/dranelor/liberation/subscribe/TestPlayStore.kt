// The Play store's side of Play Billing, as a test sets it. This host has no Play store, so the billing library's
// client reaches none; a test that names [PlayStoreShadow] in its @Config (with the billing library's package
// instrumented) gets instead, from every BillingClient.Builder.build(), a client that answers from [TestPlayStore]:
// the subscriptions on sale, the state of the purchase a purchase flow ends with, the subscriptions the user holds.
// It sells nothing, ends no purchase and holds nothing until the test says so.
package com.dranelor.liberation.subscribe

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.waitFor
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.android.controller.ActivityController

object TestPlayStore {
    /** The subscriptions on sale: their SkuDetails JSON by product id. */
    val products = mutableMapOf<String, String>()
    /** The state (Purchase.PurchaseState) of the purchase that a purchase flow ends with; null: the user leaves it. */
    var purchaseState: Int? = null
    /** The subscriptions the user holds, as the store lists them. */
    val held = mutableListOf<Purchase>()

    /** Puts [product] on sale, a subscription at [price] per [period] (ISO 8601, P1M / P1Y). */
    fun sells(product: String, price: String, micros: Long, period: String) {
        products[product] = """{"productId":"$product","type":"subs","price":"$price","price_amount_micros":$micros,
            "price_currency_code":"EUR","subscriptionPeriod":"$period","title":"$product","description":"$product"}"""
    }

    /** A store purchase of [product] in [state] (1 bought, 4 pending). */
    fun purchase(product: String, state: Int, autoRenewing: Boolean = true) = Purchase(
        """{"orderId":"GPA.$product.${held.size}","packageName":"com.dranelor.liberation","productId":"$product",
            "purchaseTime":${System.currentTimeMillis()},"purchaseState":$state,"purchaseToken":"token-$product-${held.size}",
            "autoRenewing":$autoRenewing,"acknowledged":false}""",
        "signature"
    ).also { localserver.AccountBackend.storePurchases += it.purchaseToken }

    /** A connection to the store; each answer comes later on the caller's looper (the main one for a thread without), as the library's do. */
    class Client(private val purchases: PurchasesUpdatedListener) : BillingClient() {
        private var ready = false
        private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()
        private val ok = result(BillingClient.BillingResponseCode.OK)
        private fun later(answer: () -> Unit) {
            Handler(Looper.myLooper() ?: Looper.getMainLooper()).post(answer)
        }

        override fun startConnection(listener: BillingClientStateListener) {
            ready = true
            later { listener.onBillingSetupFinished(ok) }
        }

        override fun endConnection() {
            ready = false
        }

        override fun isReady() = ready
        override fun getConnectionState() = if (ready) BillingClient.ConnectionState.CONNECTED else BillingClient.ConnectionState.DISCONNECTED

        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
            later { listener.onSkuDetailsResponse(ok, params.skusList.mapNotNull { products[it] }.map(::SkuDetails)) }

        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            // the offer of the flow (the library's getter of its SkuDetails list is named zze)
            val product = (params.zze().single() as SkuDetails).sku
            later {
                val bought = purchaseState?.let { purchase(product, it) }
                if (bought == null) {
                    purchases.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null)
                } else {
                    if (bought.purchaseState == Purchase.PurchaseState.PURCHASED) held += bought
                    purchases.onPurchasesUpdated(ok, mutableListOf(bought))
                }
            }
            return ok
        }

        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
            later { listener.onAcknowledgePurchaseResponse(ok) }

        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            later { listener.onQueryPurchasesResponse(ok, held.toList()) }

        override fun queryPurchaseHistoryAsync(type: String, listener: PurchaseHistoryResponseListener) =
            later { listener.onPurchaseHistoryResponse(ok, held.map { PurchaseHistoryRecord(it.originalJson, it.signature) }) }

        // the app calls none of these
        override fun isFeatureSupported(feature: String): BillingResult = error("not used by the app")
        override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener): BillingResult = error("not used by the app")
        override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = error("not used by the app")
        override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) = error("not used by the app")
        override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) = error("not used by the app")
        override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = error("not used by the app")
        override fun queryPurchasesAsync(type: String, l: PurchasesResponseListener) = error("not used by the app")
    }
}

/** Opens the paywall and buys its monthly offer, the store answering that it is bought; the paywall, once the reader is a subscriber. */
fun buyOnThePaywall(): ActivityController<PaywallFullActivity> {
    TestPlayStore.purchaseState = Purchase.PurchaseState.PURCHASED
    val paywall = Robolectric.buildActivity(PaywallFullActivity::class.java).setup()
    paywall.get().requireViewById<View>(R.id.vMonthlyOffer).performClick()
    paywall.get().requireViewById<View>(R.id.btnPayfullSubscribe).performClick()
    waitFor { ProfileManager.isPremium.takeIf { it } } ?: error("not a subscriber")
    return paywall
}

/** Play Billing's client builder, building a [TestPlayStore.Client] for the listener the app gives it. */
@Implements(className = "com.android.billingclient.api.BillingClient\$Builder")
class PlayStoreShadow {
    @RealObject
    private lateinit var builder: BillingClient.Builder
    private var listener: PurchasesUpdatedListener? = null

    @Implementation
    fun setListener(listener: PurchasesUpdatedListener): BillingClient.Builder {
        this.listener = listener
        return builder
    }

    @Implementation
    fun build(): BillingClient = TestPlayStore.Client(listener ?: error("no purchases listener"))
}
