/*
 * Holds the "basic" and "lead_art" image blocks of a promo item, as mapped by Gson, and turns them
 * into a PhotoLibePojo. Both builders join author and affiliation names into one credit string and
 * pick an orientation label from height and width. getPhotoCall fills slots for both images.
 * getPreviewPhotoCall fills only the basic image and uses its additionalProperties.originalUrl
 * instead of its url.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class PromoItemsPojo(
    @SerializedName("basic")
    val basic: PromoBasicPojo?,
    @SerializedName("lead_art")
    val leadArt: PromoBasicPojo?,


    ) {

    /**
     * Arguments are positional: the basic image's sizes, URL, credits, caption and format, then
     * the same five for leadArt. A null block gives null values, but its credits and format are
     * still non-null strings.
     */
    fun getPhotoCall() = PhotoLibePojo(
        basic?.resizedImagesUrlPojo, basic?.url,getPhotoCredits(
            basic?.credits?.authorInfoPojo?.mapNotNull{it.name}?.joinToString(",") ,
            basic?.credits?.affiliation?.mapNotNull{it.name}?.joinToString(",")),
        basic?.caption,getImageFormat(basic?.height,basic?.width), leadArt?.resizedImagesUrlPojo,
        leadArt?.url,getPhotoCredits(
            leadArt?.credits?.authorInfoPojo?.mapNotNull{it.name}?.joinToString(",") ,
            leadArt?.credits?.affiliation?.mapNotNull{it.name}?.joinToString(",")),
        leadArt?.caption,getImageFormat(leadArt?.height,leadArt?.width)
    )

    fun getPreviewPhotoCall(): PhotoLibePojo {
        return PhotoLibePojo(
            basic?.resizedImagesUrlPojo, basic?.additionalProperties?.originalUrl, getPhotoCredits(
                basic?.credits?.authorInfoPojo?.mapNotNull{it.name}?.joinToString(",") ,
                basic?.credits?.affiliation?.mapNotNull{it.name}?.joinToString(",")),
            basic?.caption, getImageFormat(basic?.height,basic?.width)
        )
    }




    private fun getImageFormat(height: Int?, width: Int?) : String{
        // Equal sides count as wide, so 1200x800 and 800x800 both give "paysage". A missing
        // dimension falls back to "portrait".
        val imageFormat = if (height != null && width != null) {
            when (height <= width) {
                true -> "paysage"
                else -> "portrait"
            }
        } else "portrait"
        return imageFormat
    }

    private fun getPhotoCredits(authorInfoName: String?, affiliationName: String?): String {
        // Null or empty authors give "" whatever the affiliation. Authors A and B with affiliation
        // X give "A,B/X". Entries without a name were dropped by mapNotNull before the join.
        return if (authorInfoName == "" || authorInfoName == null) {
            ""
        } else if (affiliationName == "" || affiliationName == null) {
            authorInfoName
        } else "$authorInfoName/$affiliationName"
    }
}
