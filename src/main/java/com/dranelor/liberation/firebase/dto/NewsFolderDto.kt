/*
 * Carries one news folder as parsed by Gson, mapping snake_case JSON keys onto properties, and
 * checks whether all its fields are filled.
 */
package com.dranelor.liberation.firebase.dto

import com.google.gson.annotations.SerializedName

data class NewsFolderDto(
    val title: String?,
    @SerializedName("background_color")
    val backgroundColorInHexadecimal: String?,
    @SerializedName("text_color")
    val textColorInHexadecimal: String?,
    @SerializedName("target_url")
    val targetUrl: String?,
    @SerializedName("image_url")
    val imageUrl: String?,
) {
    fun isValid(): Boolean {
        // Image URL alone must be non-blank; other fields need only be non-empty.
        return title.isNullOrEmpty().not()
                && backgroundColorInHexadecimal.isNullOrEmpty().not()
                && textColorInHexadecimal.isNullOrEmpty().not()
                && targetUrl.isNullOrEmpty().not()
                && imageUrl.isNullOrBlank().not()
    }
}
