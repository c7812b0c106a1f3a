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
import com.dranelor.liberation.firebase.objects.IAPSubscription

/**
 * Cached offer state stays false/null until the Billy callbacks started by initPurchaseOffers
 * complete, so the getters below fall back until then.
 */
internal object PurchaseManager {
    private const val defaultCurrency = "€"

    var hasAlreadyPurchase: Boolean = false
    var billySkuWording: BillySkuWording? = null
    var billySkuDetails: BillySkuDetails? = null

    fun fetchDefaultSubscriptionPrice(): Price {
        return fetchDefaultPrice(FirebaseRC.inAppConfig.fetchIAPSubscription())
    }

    private fun fetchDefaultPrice(iapSubscription: IAPSubscription): Price {
        return Price(
            formattedPrice = iapSubscription.defaultPrice.toString(), currency = defaultCurrency,
            detailPrice = "${iapSubscription.defaultPrice} $defaultCurrency"
        )
    }

    fun initPurchaseOffers(context: Context) {
        getWordingForCurrentOfferOnPlayStore(
            context,
            object : BillySkuWordingInterface {
                override fun onResult(
                    hasAlreadyPurchase: Boolean,
                    billySkuWording: BillySkuWording?,
                    billySkuDetails: BillySkuDetails?
                ) {
                    // These fields are written only here, and only once Billy reports back, not
                    // when initPurchaseOffers returns.
                    this@PurchaseManager.hasAlreadyPurchase = hasAlreadyPurchase
                    this@PurchaseManager.billySkuWording = billySkuWording
                    this@PurchaseManager.billySkuDetails = billySkuDetails
                }
            }
        )
    }

    fun getProductId(): String? {
        // Prefers the Play Store product id and falls back to the Remote Config id while no
        // details are cached.
        return billySkuDetails?.productId
            ?: FirebaseRC.inAppConfig.fetchIAPSubscription().id
    }

    fun getIntroductoryPrice(): String {
        // Strips every whitespace character, so "4,99 €" becomes "4,99€". Returns an empty string
        // when no details are cached.
        return billySkuDetails?.introductoryPrice?.replace("\\s".toRegex(), "") ?: ""
    }

    fun getTrialPeriod(context: Context?): String {
        // A null context gives an empty string rather than a missing text.
        return context?.getString(R.string.trial_period_offer, billySkuWording?.trialPeriod) ?: ""
    }

    fun getPrice(): String {
        return billySkuDetails?.price?.replace("\\s".toRegex(), "") ?: ""
    }

    fun getRegularOfferTextAfterPromo(context: Context?): String {
        // The price is placed directly before the period with no space, followed by the
        // no-commitment wording.
        return context?.getString(
            R.string.then_regular_offer,
            "${getPrice()}${billySkuWording?.period} ${context.getString(R.string.paywall_without_engagement)}"
        ) ?: ""
    }

    private fun getWordingForCurrentOfferOnPlayStore(
        context: Context,
        callback: BillySkuWordingInterface
    ) {
        val subscription = FirebaseRC.inAppConfig.fetchIAPSubscription()

        Billy.getOffersAlreadyPurchased(context,
            listOf(subscription.id),
            object :
                BillyOffersAlreadyPurchasedCallback {
                override fun billyResult(result: BillyOffersAlreadyPurchased) {
                    // Only a Perfect result that has offers counts as purchased. Any other result
                    // is treated as not purchased, and the SKU lookup still runs.
                    val hasAlreadyPurchase =
                        result is BillyOffersAlreadyPurchased.Perfect && result.hasOffers

                    getBillySkuWording(context, subscription.id, hasAlreadyPurchase, callback)
                }
            })
    }

    fun getBillySkuWording(
        context: Context,
        productId: String,
        hasAlreadyPurchase: Boolean,
        callback: BillySkuWordingInterface
    ) {
        Billy.getSkuDetails(
            context,
            productId,
            BillySkuType.SUBS.type,
            object : BillySkuCallback {
                // Outcomes without a single SKU still report, keeping the purchase flag but
                // clearing wording and details.
                override fun billySkuResult(status: BillyStatus, msg: String) {
                    callback.onResult(hasAlreadyPurchase, null, null)
                }

                override fun billySkuDetailsList(status: BillyStatus, skuDetailsList: MutableList<BillySkuDetails>) {
                    callback.onResult(hasAlreadyPurchase, null, null)
                }

                override fun billySkuDetails(status: BillyStatus, skuDetails: BillySkuDetails) {
                    callback.onResult(
                        hasAlreadyPurchase,
                        Billy.getWordingForSkuDetail(context, skuDetails),
                        skuDetails
                    )
                }
            })
    }

    interface BillySkuWordingInterface {
        fun onResult(
            hasAlreadyPurchase: Boolean,
            billySkuWording: BillySkuWording?,
            billySkuDetails: BillySkuDetails?
        )
    }
}
