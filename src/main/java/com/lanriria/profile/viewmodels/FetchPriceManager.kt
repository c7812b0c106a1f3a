package com.lanriria.profile.viewmodels

import android.content.Context
import android.util.Log
import com.torlalia.io.libs.billy.Billy
import com.torlalia.io.libs.billy.BillySkuCallback
import com.torlalia.io.libs.billy.BillyStatus
import com.torlalia.io.libs.billy.objects.BillySkuDetails
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.managers.PurchaseManager

class FetchPriceManager {

    fun fetchDefaultSubscriptionPrice(): Price {
        return fetchDefaultPrice(SubscribeOfferType.MONTHLY)
    }

    private fun fetchDefaultPrice(offerType: SubscribeOfferType): Price {
        // The default price is read from the offer's remote-config description, as the app does.
        // A default price of 4.99 yields price "4.99", currency "€" and formattedPriceWithCurrency
        // "4.99 €".
        val defaultPrice = PurchaseManager.fetchDefaultSubscriptionPrice(offerType).price
        return Price(
            price = defaultPrice, currency = "€",
            formattedPriceWithCurrency = "$defaultPrice €"
        )
    }

    fun fetchPrice(context: Context, callback: FetchPriceCallback) {
        val subscription = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.MONTHLY)
        // Built up front so every failure branch can return the same fallback.
        val defaultPrice = fetchDefaultPrice(SubscribeOfferType.MONTHLY)

        Billy.getSkuDetails(context, listOf(subscription.id), "subs",
            object :
                BillySkuCallback {
                override fun onResponse(
                    status: BillyStatus,
                    skuDetailsList: List<BillySkuDetails>
                ) {
                    // Only a single SKU gives a store price; any other answer keeps the default.
                    val skuDetails = skuDetailsList.singleOrNull() ?: run {
                        callback.priceFetched(defaultPrice)
                        return
                    }
                    val finalPrice = try {
                        // "4,99 €" splits into ["4,99", "€"], giving amount "4,99" and currency
                        // "€", and the raw string is kept as the detail. A price with no
                        // whitespace returns null and falls back to the default.
                        val splittedPrice = formatPrice(skuDetails.price)

                        if (splittedPrice != null) {
                            Price(splittedPrice[0], splittedPrice[1], skuDetails.price)
                        } else defaultPrice
                    } catch (e: NumberFormatException) {
                        defaultPrice
                    }

                    callback.priceFetched(finalPrice)
                }

                override fun onError(msg: String) {
                    // Logged, and the default price is still delivered.
                    Log.e("fetchPrice", "We receive message $msg with status ${BillyStatus.ERROR}")
                    callback.priceFetched(defaultPrice)
                }
            })
    }

    fun formatPrice(price: String?): List<String>? {
        // Split on whitespace
        val regex = Regex("\\s+")
        val split = price?.split(regex)

        // Only usable when there is at least an amount part and a currency part
        return if (split != null && split.isNotEmpty() && split.size > 1) split else null
    }
}
