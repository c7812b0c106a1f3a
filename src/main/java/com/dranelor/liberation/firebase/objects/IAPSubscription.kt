/*
 * Plain data holder for an in-app subscription id with optional, nullable offer texts.
 */
package com.dranelor.liberation.firebase.objects

data class IAPSubscription(
    val id: String,
    val description: String?,
    val defaultOfferFullDescription: String?,
    val introductoryOfferFullDescription: String?,
    val offerEngagementDetails: String?,
)
