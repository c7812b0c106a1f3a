/*
 * Models one content element deserialized by Gson, where @SerializedName maps snake_case JSON keys
 * onto properties. Photo conversion joins credit names and affiliations into one credit string,
 * labels orientation from the size, and fills the first five PhotoLibePojo fields.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class ContentElement(
    @SerializedName("_id")
    val id: String?,
    val type: String?,
    var content: String?,
    val items: List<ContentItem>,
    @SerializedName("content_elements")
    val contentElement: List<ContentItem>,
    val title: String?,
    val subtype: String?,
    val text: String?,
    @SerializedName("resized_image_urls")
    val resizedImagesUrlPojo: ResizedImagesUrlPojo?,
    val caption: String?,
    val credits: CreditsPojo?,
    val height: Int?,
    val url: String?,
    val width: Int?,
    @SerializedName("raw_oembed")
    val rawOembed: RawOembed?,
    val embed: Embed?,
    @SerializedName("additional_properties")
    val additionalPropertiesContent: AdditionalPropertiesContent?
) {
    fun getPhotoCall(): PhotoLibePojo {
        // Unnamed credit entries are dropped and the names joined by a bare comma; the result is
        // null if credits or the list is null.
        val author = credits?.authorInfoPojo?.mapNotNull { it.name }?.joinToString(",")
        val affiliation = credits?.affiliation?.mapNotNull { it.name }?.joinToString(",")
        return PhotoLibePojo(
            resizedImagesUrlPojo,
            url,
            getPhotoCredits(author, affiliation),
            caption,
            getImageFormat(height, width),
            null,
            null,
            null,
            null,
            null
        )
    }

    private fun getImageFormat(height: Int?, width: Int?): String {
        // A square or wider image is landscape, e.g. height 800 and width 1200 gives "paysage"; a
        // missing dimension gives "portrait".
        return if (height != null && width != null && height <= width) {
            "paysage"
        } else {
            "portrait"
        }
    }

    private fun getPhotoCredits(
        authorInfoName: String?,
        affiliationName: String?
    ): String {
        // With no author the credit is empty even if an affiliation exists; otherwise "A,B" and
        // "X" give "A,B/X".
        val finalAuthorInfoName = if (authorInfoName == "" || authorInfoName == null) {
            ""
        } else {
            authorInfoName + if (affiliationName == "" || affiliationName == null) {
                ""
            } else {
                "/$affiliationName"
            }
        }
        return finalAuthorInfoName
    }
}
