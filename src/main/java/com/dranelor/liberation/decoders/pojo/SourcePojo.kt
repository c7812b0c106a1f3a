/*
 * Holds source metadata, and getType reduces source_type to null or one of four labels.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class SourcePojo(
    @SerializedName("source_id")
    val sourceId : String?,
    @SerializedName("additional_properties")
    val additionalPropertiesSourcePojo: AdditionalPropertiesSourcePojo?,
    @SerializedName("source_type")
    val sourceType: String?

    ){

    /**
     * Null or empty gives null. MEDIA, SLIDESHOW and CHAT pass through unchanged. Matching is
     * case-sensitive, so "media" or any other value becomes "ARTICLE".
     */
    fun getType(): String? = if (sourceType == "" || sourceType == null)
        null
    else when (sourceType ) {
        "MEDIA" -> "MEDIA"
        "SLIDESHOW" -> "SLIDESHOW"
        "CHAT" -> "CHAT"
        else -> "ARTICLE"
    }

}
