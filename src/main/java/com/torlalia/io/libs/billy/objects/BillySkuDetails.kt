/*
 * Copies a billing-library SkuDetails into a plain data class with fixed fields. create reads each
 * getter through with and passes the values by position, so their order must match the
 * constructor's parameter order.
 */
package com.torlalia.io.libs.billy.objects

import com.android.billingclient.api.SkuDetails

data class BillySkuDetails(val productId: String,
                           val type: String,
                           val price: String,
                           val title: String,
                           val description: String,
                           val priceAmountMicros: Long,
                           val currency: String,
                           val freeTrialPeriod: String?,
                           val subscription: String?,
                           val introductoryPrice: String?,
                           val introductoryPricePeriod: String?,
                           val introductoryPriceCycles: Int?,
                           val introductoryPriceAmountMicros: Long?) {
    companion object {
        /**
         * sku becomes productId, priceCurrencyCode becomes currency and subscriptionPeriod becomes
         * subscription. The micros amounts are millionths of a currency unit, so 4990000 means
         * 4.99.
         */
        fun create(skuDetails: SkuDetails) = with(skuDetails) {
            BillySkuDetails(sku,
                            type,
                            price,
                            title,
                            description,
                            priceAmountMicros,
                            priceCurrencyCode,
                            freeTrialPeriod,
                            subscriptionPeriod,
                            introductoryPrice,
                            introductoryPricePeriod,
                            introductoryPriceCycles,
                            introductoryPriceAmountMicros)
        }
    }
}
