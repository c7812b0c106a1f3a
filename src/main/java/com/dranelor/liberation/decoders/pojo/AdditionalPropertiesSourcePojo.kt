/*
 * Gson binds the JSON key "legacy_url" to a nullable string property.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class AdditionalPropertiesSourcePojo(
    @SerializedName("legacy_url") val legacyUrl: String?
)
