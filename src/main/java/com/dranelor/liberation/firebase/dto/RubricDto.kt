/*
 * Describes one rubric entry from Firebase JSON, with optional display flags and access flags.
 */
package com.dranelor.liberation.firebase.dto

import com.google.gson.annotations.SerializedName

data class RubricDto(
    @SerializedName("slug") val slug: String? = "",
    @SerializedName("label") val label: String? = "",
    @SerializedName("url") val url: String? = "",
    @SerializedName("is_webview") val isWebview: Boolean? = true,
    @SerializedName("sub_home") val subHome: Boolean? = false,
    @SerializedName("user_rights") val userRights: List<String>? = null,
    @SerializedName("is_displayed") val isDisplayed: Boolean? = true,
) {
    /**
     * True only when slug, label and url are all non-null and non-empty, so their default values
     * never pass this check.
     */
    fun isValid(): Boolean {
        return !slug.isNullOrEmpty() && !label.isNullOrEmpty() && !url.isNullOrEmpty()
    }
}
