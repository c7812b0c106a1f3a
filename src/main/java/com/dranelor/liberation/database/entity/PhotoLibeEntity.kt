/*
 * Holds one photo's resized-image URLs, URL, credits, caption and format, plus a second optional
 * lead-art set whose fields default to null. getFormattedCredits substitutes a string resource for
 * missing credits.
 */
package com.dranelor.liberation.database.entity

import com.dranelor.liberation.R
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.decoders.pojo.ResizedImagesUrlPojo
import com.dranelor.liberation.models.Format

data class PhotoLibeEntity(
    val resizedImagesUrlPojo: ResizedImagesUrlPojo?,
    val url: String,
    val credits: String,
    val caption: String,
    val format: Format,

    //lead art
    val resizedImagesUrlPojoLeadArt: ResizedImagesUrlPojo? = null,
    val urlLeadArt: String?= null,
    val creditsLeadArt: String?= null,
    val captionLeadArt: String?= null,
    val formatLeadArt: Format?= null
){
    fun getFormattedCredits(resourceProvider: ResourceProviderInterface) : String {
        // isBlank treats whitespace-only credits such as "  " like empty ones, so both get the
        // f_lone_photo resource.
        return  if (credits.isBlank()) resourceProvider.getString(R.string.f_lone_photo) else credits
    }
}
