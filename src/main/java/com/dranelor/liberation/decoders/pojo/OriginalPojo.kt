/*
 * Top-level Gson target pairing the JSON objects under _admin and navigation.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class OriginalPojo(
    @SerializedName("_admin") val adminPojo: AdminPojo,
    @SerializedName("navigation") val navigationPojo: NavigationPojo,
)
