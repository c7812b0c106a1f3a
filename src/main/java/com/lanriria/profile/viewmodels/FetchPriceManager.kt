package com.lanriria.profile.viewmodels

import android.content.Context
import android.util.Log
import com.torlalia.io.libs.billy.Billy
import com.torlalia.io.libs.billy.BillySkuCallback
import com.torlalia.io.libs.billy.BillyStatus
import com.torlalia.io.libs.billy.objects.BillySkuDetails
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.objects.IAPSubscription

class FetchPriceManager {

    fun fetchDefaultSubscriptionPrice(): Price {
        return fetchDefaultPrice(FirebaseRC.inAppConfig.fetchIAPSubscription())
    }

    private fun fetchDefaultPrice(iapSubscription: IAPSubscription): Price {
        // A defaultPrice of 4.99 yields formattedPrice "4.99", currency "€" and detailPrice "4.99
        // €".
        return Price(
            formattedPrice = iapSubscription.defaultPrice.toString(), currency = "€",
            detailPrice = "${iapSubscription.defaultPrice} €"
        )
    }

    fun fetchPrice(context: Context, callback: FetchPriceCallback) {
        val subscription = FirebaseRC.inAppConfig.fetchIAPSubscription()
        // Built up front so every failure branch can return the same fallback.
        val defaultPrice = fetchDefaultPrice(subscription)

        Billy.getSkuDetails(context, subscription.id, "subs",
            object :
                BillySkuCallback {
                override fun billySkuDetails(
                    status: BillyStatus,
                    skuDetails: BillySkuDetails
                ) {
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

                override fun billySkuDetailsList(
                    status: BillyStatus,
                    skuDetailsList: MutableList<BillySkuDetails>
                ) {
                    callback.priceFetched(defaultPrice)
                }

                override fun billySkuResult(
                    status: BillyStatus,
                    msg: String
                ) {
                    // Only ERROR is logged, but every status here still delivers the default
                    // price.
                    if (status == BillyStatus.ERROR) {
                        Log.e("fetchPrice", "We receive message $msg with status $status")
                    }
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
