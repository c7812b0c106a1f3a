/*
 * Gson model for credits, reading the JSON key by into authorInfoPojo.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class CreditsPojo(
    @SerializedName("by") val authorInfoPojo: List<AuthorInfoPojo>,
    val affiliation: List<AffiliationPojo>?
)
