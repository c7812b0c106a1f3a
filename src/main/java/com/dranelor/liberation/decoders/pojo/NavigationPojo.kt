/*
 * Parsed navigation model; the JSON key nav_title fills navTitle.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class NavigationPojo(
    @SerializedName("nav_title") val navTitle: String?
)
