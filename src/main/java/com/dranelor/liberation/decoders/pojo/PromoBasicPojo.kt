/*
 * Promo image record decoded by Gson that labels its orientation from its width and height.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class PromoBasicPojo(
        @SerializedName("resized_image_urls") val resizedImagesUrlPojo: ResizedImagesUrlPojo?,
        val caption: String?,
        val credits: CreditsPojo?,
        val height: Int?,
        val url: String?,
        val width: Int?,
        @SerializedName("last_updated_date") val lastUpdateDate: String?,
        @SerializedName("additional_properties") val additionalProperties: PromoAdditionalPropertiesPojo?) {

    /**
     * Throws if width or height is null; equal sides, such as 800 by 800, give "portrait".
     */
    fun getFormat() = if (width!! > height!!) "paysage" else "portrait"

    data class PromoAdditionalPropertiesPojo(val originalUrl: String?)

}
