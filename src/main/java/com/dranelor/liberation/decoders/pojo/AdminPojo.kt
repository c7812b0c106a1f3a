/*
 * Gson reads the array under JSON key "alias_ids" into a nullable string list.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class AdminPojo(
    @SerializedName("alias_ids") val aliasId: List<String>?,
)
