/*
 * Holds the Firebase JSON fields that describe one in-app subscription, each mapped by an explicit
 * SerializedName key. Every field is nullable because Gson leaves missing keys null.
 */
package com.dranelor.liberation.firebase.dto

import com.google.gson.annotations.SerializedName

data class IAPSubscriptionDto(
    @SerializedName("id") val id: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("default_offer_description") val defaultOfferDescription: String?,
    @SerializedName("introductory_offer_description") val introductoryOfferDescription: String?,
    @SerializedName("offer_engagement") val offerEngagement: String?,
)
