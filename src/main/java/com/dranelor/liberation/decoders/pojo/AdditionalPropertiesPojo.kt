/*
 * Gson maps the JSON key "original" onto a nullable OriginalAuthorPojo property.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class AdditionalPropertiesPojo(
    @SerializedName("original") val originalAuthorPojo: OriginalAuthorPojo?
)
