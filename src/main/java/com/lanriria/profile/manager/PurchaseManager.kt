/*
 * Caches the store state of the monthly subscription and turns it into display strings for the
 * paywall. initPurchaseOffers asks the billing library which offers are already owned, then looks
 * up SKU details for the remote-config product id, and the result lands in the three mutable
 * fields of this object. The getters read those shared fields, so until that asynchronous chain
 * has called back they see false or null and fall back to the remote-config id or an empty string.
 * The default price path never touches the store and is always shown in euros.
 */
package com.lanriria.profile.manager

import android.content.Context
import com.torlalia.io.libs.billy.Billy
import com.torlalia.io.libs.billy.BillyOffersAlreadyPurchased
import com.torlalia.io.libs.billy.BillyOffersAlreadyPurchasedCallback
import com.torlalia.io.libs.billy.BillySkuCallback
import com.torlalia.io.libs.billy.BillySkuType
import com.torlalia.io.libs.billy.BillyStatus
import com.torlalia.io.libs.billy.objects.BillySkuDetails
import com.torlalia.io.libs.billy.objects.BillySkuWording
import com.lanriria.profile.R
import com.lanriria.profile.viewmodels.Price
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.SubscribeOfferType

internal object PurchaseManager {
    /**
     * Currency symbol attached to the remote-config default price, whatever the store locale is.
     */
    private const val defaultCurrency = "€"

    /**
     * Set by initPurchaseOffers' callback; stays false until both the purchase check and the SKU
     * lookup have returned.
     */
    var hasAlreadyPurchase: Boolean = false
    /**
     * Also read through getBillySkuWording(), the form the paywall screens use.
     */
    var billySkuWording: BillySkuWording? = null
        /**
         * Renames the JVM getter so it does not clash with the explicit getBillySkuWording()
         * below, which would otherwise have the same JVM signature.
         */
        @JvmName("billySkuWordingValue") get
    /**
     * Null until the lookup returns exactly one SKU, and reset to null after an error.
     */
    var billySkuDetails: BillySkuDetails? = null

    fun getBillySkuWording(): BillySkuWording? = billySkuWording

    /**
     * The single offer of this flow is the monthly one; its default price is the one the app reads
     * from that offer's remote-config description.
     */
    fun fetchDefaultSubscriptionPrice(): Price {
        // Fully qualified because that manager shares this object's simple name; only its price is
        // kept, so 9.99 gives formattedPriceWithCurrency "9.99 €".
        val defaultPrice = com.dranelor.liberation.managers.PurchaseManager.fetchDefaultSubscriptionPrice(SubscribeOfferType.MONTHLY)
        return Price(
            price = defaultPrice.price, currency = defaultCurrency,
            formattedPriceWithCurrency = "${defaultPrice.price} $defaultCurrency"
        )
    }

    /**
     * Each call overwrites all three fields with the new outcome, and the getters see store data
     * only after this chain has finished.
     */
    fun initPurchaseOffers(context: Context) {
        getWordingForCurrentOfferOnPlayStore(
            context,
            object : BillySkuWordingInterface {
                override fun onResult(
                    hasAlreadyPurchase: Boolean,
                    billySkuWording: BillySkuWording?,
                    billySkuDetails: BillySkuDetails?
                ) {
                    this@PurchaseManager.hasAlreadyPurchase = hasAlreadyPurchase
                    this@PurchaseManager.billySkuWording = billySkuWording
                    this@PurchaseManager.billySkuDetails = billySkuDetails
                }
            }
        )
    }

    /**
     * Prefers the id the store returned and falls back to the remote-config monthly id while no
     * SKU details are cached.
     */
    fun getProductId(): String? {
        return billySkuDetails?.productId
            ?: FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.MONTHLY).id
    }

    fun getIntroductoryPrice(): String {
        // Strips every whitespace character, so "4,99 €" becomes "4,99€"; empty when either the
        // details or the introductory price is missing.
        return billySkuDetails?.introductoryPrice?.replace("\\s".toRegex(), "") ?: ""
    }

    /**
     * Empty without a context; otherwise the cached trial period is formatted into
     * trial_period_offer.
     */
    fun getTrialPeriod(context: Context?): String {
        return context?.getString(R.string.trial_period_offer, billySkuWording?.trialPeriod) ?: ""
    }

    fun getPrice(): String {
        return billySkuDetails?.price?.replace("\\s".toRegex(), "") ?: ""
    }

    /**
     * The argument is the whitespace-free price, the cached period, a space and the
     * paywall_without_engagement string; empty without a context.
     */
    fun getRegularOfferTextAfterPromo(context: Context?): String {
        return context?.getString(
            R.string.then_regular_offer,
            "${getPrice()}${billySkuWording?.period} ${context.getString(R.string.paywall_without_engagement)}"
        ) ?: ""
    }

    private fun getWordingForCurrentOfferOnPlayStore(
        context: Context,
        callback: BillySkuWordingInterface
    ) {
        // Read once so the same id both matches owned purchases and drives the SKU query.
        val subscription = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.MONTHLY)

        Billy.getOffersAlreadyPurchased(context,
            object :
                BillyOffersAlreadyPurchasedCallback {
                override fun billyResult(result: BillyOffersAlreadyPurchased) {
                    // Only a Perfect result that has offers, one of them this subscription, counts
                    // as purchased. Any other result is treated as not purchased, and the SKU
                    // lookup still runs.
                    val hasAlreadyPurchase =
                        result is BillyOffersAlreadyPurchased.Perfect && result.hasOffers &&
                                result.purchases.any { it.productId == subscription.id }

                    // The SKU lookup is chained inside the purchase callback, so the two store
                    // calls run in this order.
                    getBillySkuWording(context, subscription.id, hasAlreadyPurchase, callback)
                }
            })
    }

    /**
     * Queries subscription details for one product id; every library response, success or error,
     * ends in one onResult call that passes the purchase flag through unchanged.
     */
    fun getBillySkuWording(
        context: Context,
        productId: String,
        hasAlreadyPurchase: Boolean,
        callback: BillySkuWordingInterface
    ) {
        Billy.getSkuDetails(
            context,
            listOf(productId),
            BillySkuType.SUBS.type,
            object : BillySkuCallback {
                override fun onError(msg: String) {
                    // An error still reports the purchase flag, with no wording and no details.
                    callback.onResult(hasAlreadyPurchase, null, null)
                }

                override fun onResponse(status: BillyStatus, skuDetailsList: List<BillySkuDetails>) {
                    // Zero or several SKUs count as a miss, since the query asked for a single id.
                    val skuDetails = skuDetailsList.singleOrNull()
                    if (skuDetails == null) {
                        callback.onResult(hasAlreadyPurchase, null, null)
                    } else {
                        callback.onResult(
                            hasAlreadyPurchase,
                            Billy.getWordingForSkuDetail(context, skuDetails),
                            skuDetails
                        )
                    }
                }
            })
    }

    /**
     * Details are null on every failure path, and the purchase flag is delivered either way.
     */
    interface BillySkuWordingInterface {
        fun onResult(
            hasAlreadyPurchase: Boolean,
            billySkuWording: BillySkuWording?,
            billySkuDetails: BillySkuDetails?
        )
    }
}
