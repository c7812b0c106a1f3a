/*
 * Carries the ad unit identifier read from Firebase JSON, or null when it is absent.
 */
package com.dranelor.liberation.firebase.dto

import com.google.gson.annotations.SerializedName

data class InterstitialAdsConfigDto(
    @SerializedName("adUnitId") val adUnitId: String?
)
