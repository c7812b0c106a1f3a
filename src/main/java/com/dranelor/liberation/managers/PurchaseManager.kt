/*
 * Loads subscription offers from the Billy billing library, caches them and formats their prices
 * and wording for display. initPurchaseOffers first asks Billy for existing purchases. It then
 * requests subscription details for every product id in remote config. Each detail returned
 * becomes a SubscriptionOffer in subscriptionOffers, and purchaseRequestReceived is then posted
 * true. Until that list holds a matching offer, the string getters return an empty string.
 * fetchDefaultSubscriptionPrice skips billing and builds a Price from the remote-config
 * description alone.
 */
package com.dranelor.liberation.managers

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.torlalia.io.libs.billy.Billy
import com.torlalia.io.libs.billy.BillyOffersAlreadyPurchased
import com.torlalia.io.libs.billy.BillyOffersAlreadyPurchasedCallback
import com.torlalia.io.libs.billy.BillySkuCallback
import com.torlalia.io.libs.billy.BillySkuType
import com.torlalia.io.libs.billy.BillyStatus
import com.torlalia.io.libs.billy.objects.BillySkuDetails
import com.dranelor.liberation.R
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.firebase.objects.IAPSubscription
import com.dranelor.liberation.models.SubscriptionOffer
import com.dranelor.liberation.viewmodels.Price

object PurchaseManager {
    /**
     * Every default Price gets this currency, whatever currency text the description itself
     * contains.
     */
    private const val defaultCurrency = "€"

    /**
     * Written only by the initPurchaseOffers callback. It stays false unless Billy reports Perfect
     * and the purchases include the remote-config monthly subscription id.
     */
    var hasAlreadyPurchase: Boolean = false
        private set
    val purchaseRequestReceived = LiveEvent<Boolean>()
    /**
     * Each initPurchaseOffers result appends to this list and nothing clears it, so a second call
     * adds a second offer of the same type.
     */
    internal val subscriptionOffers = mutableListOf<SubscriptionOffer>()
    val userActiveSubscriptionDetails = MutableLiveData<BillySkuDetails?>()

    /**
     * find returns the first offer of that type, so earlier entries win over later ones.
     */
    fun getOfferDetails(offerType: SubscribeOfferType): SubscriptionOffer? =
        subscriptionOffers.find { it.type == offerType }

    fun fetchDefaultSubscriptionPrice(offerType: SubscribeOfferType): Price {
        val subscription = FirebaseRC.inAppConfig.fetchIAPSubscription(offerType)
        return fetchDefaultPrice(subscription)
    }

    /**
     * Tries to extract numeric price string (e.g., "4.99", "39.99") from a price string
     * that might contain currency symbols and names (e.g., "$4.99 USD", "39,99 €", "4,99").
     * The output always uses '.' as decimal separator.
     *
     * @param priceString The input price string.
     * @return The extracted numeric part as a string (e.g., "4.99") or null if extraction fails.
     */
    private fun extractNumericPriceFromString(priceString: String?): String? {
        if (priceString.isNullOrBlank()) return null

        // This regex looks for a number sequence that can contain digits,
        // and at most one decimal separator (either . or ,).
        // It will capture digits before that separator, the separator itself, and digits after it.
        val numberRegex = Regex("([\\d]+(?:[,.]\\d+)?)")
        // Only the first run of digits and one separator group is taken. For example, "$4.99 USD"
        // gives "4.99", and "39,99 €" gives "39,99", which becomes "39.99".
        val matchResult = numberRegex.find(priceString) // Finds the first occurrence

        return matchResult?.groups?.get(1)?.value?.replace(',', '.') // Standardize to '.'
    }

    private fun fetchDefaultPrice(iapSubscription: IAPSubscription): Price {
        // Example: a description of "39,99 €" produces Price("39.99", "€", "39,99 €").
        val numericPartString = extractNumericPriceFromString(iapSubscription.defaultOfferFullDescription)

        if (numericPartString != null) {
            // If we successfully extracted a number, use it as the price value.
            // The original full description is kept as the description when available.
            return Price(
                numericPartString,
                defaultCurrency,
                iapSubscription.defaultOfferFullDescription ?: "$numericPartString $defaultCurrency"
            )
        } else {
            // Fallback if extraction fails: use the original string with ',' replaced by '.' (best effort).
            Log.w("PurchaseManager", "Could not extract numeric price from: ${iapSubscription.defaultOfferFullDescription}. Falling back.")
            // This branch is reached when the description is null, blank or contains no digit. A
            // null description becomes the text "null" through toString.
            return Price(
                iapSubscription.defaultOfferFullDescription.toString().replace(',', '.'),
                defaultCurrency,
                iapSubscription.defaultOfferFullDescription.toString().replace(',', '.') + " $defaultCurrency (Fallback)"
            )
        }
    }

    fun initPurchaseOffers(context: Context) {
        getWordingForCurrentOfferOnPlayStore(context, object : BillySkuWordingInterface {
            override fun onResult(
                hasAlreadyPurchase: Boolean,
                billySkuDetails: List<BillySkuDetails>
            ) {
                // Qualified with this@PurchaseManager so the object's property is set rather than
                // the parameter of the same name.
                this@PurchaseManager.hasAlreadyPurchase = hasAlreadyPurchase
                billySkuDetails.forEach { skuDetails ->
                    val billySkuWording = Billy.getWordingForSkuDetail(context, skuDetails)
                    // The type comes from the library's period wording. A period containing "mois"
                    // means MONTHLY, and anything else, including a null wording or period, falls
                    // to ANNUAL.
                    val pricing = if(billySkuWording?.period?.contains("mois") == true)
                        SubscribeOfferType.MONTHLY
                    else
                        SubscribeOfferType.ANNUAL
                    subscriptionOffers.add(SubscriptionOffer(pricing, billySkuWording, skuDetails))
                }
                // This is posted even when the list is empty, as after an onError, so it signals
                // that the request finished, not that offers exist.
                purchaseRequestReceived.postValue(true)
            }
        })
    }

    fun getIntroductoryPrice(offerType: SubscribeOfferType): String {
        // All whitespace is removed, so "4,99 €" becomes "4,99€". Without a matching offer or
        // introductory price, the result is "".
        return getOfferDetails(offerType)?.billySkuDetails?.introductoryPrice?.replace("\\s".toRegex(), "") ?: ""
    }

    fun getTrialPeriod(context: Context?, offerType: SubscribeOfferType): String {
        return context?.let {
            getOfferDetails(offerType)?.let {
                val freeTrialPeriod = it.billySkuWording?.trialPeriod
                // A null trial period is still passed to the format string as its argument.
                context.getString(R.string.free_trial_period, freeTrialPeriod)
            }
        } ?: ""
    }

    fun getPrice(offerType: SubscribeOfferType): String {
        return getOfferDetails(offerType)?.billySkuDetails?.price?.replace("\\s".toRegex(), "") ?: ""
    }

    fun getRegularOfferTextAfterPromo(context: Context?, offerType: SubscribeOfferType, withEngagementString: Boolean = false): String {
        return context?.let {
            getOfferDetails(offerType)?.let {
                val price = getPrice(offerType)
                val period = it.billySkuWording?.period
                val engagement = if(withEngagementString) " ${context.getString(R.string.your_commitment_promo)}" else ""
                // Example: price "4,99€" and period "mois" with no engagement pass "4,99€ mois"
                // into per_period_promo. A null period is inserted as "null" by the string
                // template.
                context.getString(R.string.per_period_promo, "$price $period$engagement")
            }
        } ?: ""
    }

    private fun getWordingForCurrentOfferOnPlayStore(
        context: Context,
        wordingCallback: BillySkuWordingInterface) {
        Billy.getOffersAlreadyPurchased(context, object: BillyOffersAlreadyPurchasedCallback {
            override fun billyResult(status: BillyOffersAlreadyPurchased) {
                // A status other than Perfect, or Perfect without offers, counts as not purchased.
                // Only the monthly subscription id is checked.
                val hasAlreadyPurchase = status is BillyOffersAlreadyPurchased.Perfect && status.hasOffers &&
                        status.purchases.map { it.productId }.contains(FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.MONTHLY).id)
                // The details request is chained inside this callback, so it starts only after the
                // purchase check has answered.
                getBillySkuWording(context, FirebaseRC.inAppConfig.fetchIAPSubscriptions().map { it.id }, hasAlreadyPurchase, wordingCallback)
            }
        })
    }

    internal fun getBillySkuWording(context: Context, productIds: List<String>, hasAlreadyPurchase: Boolean, callback: BillySkuWordingInterface) {
        Billy.getSkuDetails(
            context,
            productIds,
            BillySkuType.SUBS.type,
            object : BillySkuCallback {
                // The error message is dropped. An empty list is sent so the caller still
                // completes and posts purchaseRequestReceived.
                override fun onError(msg: String) {
                    callback.onResult(hasAlreadyPurchase, emptyList())
                }

                override fun onResponse(status: BillyStatus, skuDetailsList: List<BillySkuDetails>) {
                    callback.onResult(hasAlreadyPurchase, skuDetailsList)
                }
            }
        )
    }

    /**
     * This is null until a posted value has been delivered. postValue sets the value later on the
     * main thread, so it can read null right after initPurchaseOffers returns.
     */
    fun isPurchaseOffersAvailable(): Boolean? = purchaseRequestReceived.value

    fun setUserActiveSubscriptionDetails(userSubscriptionDetails: BillySkuDetails?) {
        // postValue lets this be called from any thread. Observers receive only the latest value
        // if several are posted before delivery.
        userActiveSubscriptionDetails.postValue(userSubscriptionDetails)
    }

    interface BillySkuWordingInterface {
        fun onResult(hasAlreadyPurchase: Boolean, billySkuDetails: List<BillySkuDetails>)
    }
}
