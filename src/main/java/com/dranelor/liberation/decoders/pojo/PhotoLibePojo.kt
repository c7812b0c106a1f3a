/*
 * Holds photo data (resized URLs, URL, credits, caption, format) plus a parallel LeadArt set that
 * defaults to null when not passed.
 */
package com.dranelor.liberation.decoders.pojo

data class PhotoLibePojo(
    val resizedImagesUrlPojo: ResizedImagesUrlPojo?,
    val url: String?,
    val credits: String?,
    val caption: String?,
    val format: String?,
    val resizedImagesUrlPojoLeadArt: ResizedImagesUrlPojo? = null,
    val urlLeadArt: String? = null,
    val creditsLeadArt: String? = null,
    val captionLeadArt: String? = null,
    val formatLeadArt: String? = null,
)
