/*
 * Carries one partner app parsed by Gson; isValid requires title, subtitle and icon plus at least
 * one redirection target.
 */
package com.dranelor.liberation.firebase.dto

import com.google.gson.annotations.SerializedName

class PartnerAppDto(
    @SerializedName("title")
    val title: String?,
    @SerializedName("subtitle")
    val subtitle: String?,
    @SerializedName("iconUrl")
    val iconUrl: String?,
    @SerializedName("appId")
    val appId: String?,
    @SerializedName("appUrl")
    val appUrl: String?
) {
    fun isValid(): Boolean {
        return title.isNullOrEmpty().not()
                && subtitle.isNullOrEmpty().not()
                && iconUrl.isNullOrEmpty().not()
                && isRedirectionValid()
    }

    fun isRedirectionValid(): Boolean {
        // Passes when either appId or appUrl is non-empty; both null fails.
        return listOf(appId, appUrl).any { it.isNullOrEmpty().not() }
    }
}
