/*
 * Pairs an offer type with its billing SKU details, which are required, and SKU wording, which may
 * be null.
 */
package com.dranelor.liberation.models

import com.torlalia.io.libs.billy.objects.BillySkuDetails
import com.torlalia.io.libs.billy.objects.BillySkuWording
import com.dranelor.liberation.firebase.base.SubscribeOfferType

data class SubscriptionOffer(
    val type: SubscribeOfferType,
    val billySkuWording: BillySkuWording?,
    val billySkuDetails: BillySkuDetails
)
