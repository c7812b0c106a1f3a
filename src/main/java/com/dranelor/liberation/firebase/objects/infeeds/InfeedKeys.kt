package com.dranelor.liberation.firebase.objects.infeeds

import com.google.gson.annotations.SerializedName

class InfeedKeys (
    @SerializedName("type")
    val type: String = "",
    @SerializedName("format_id")
    val formatId: String = "",
    /**
     * Only smartpave keys carry a page id; -1 when absent.
     */
    @SerializedName("page_id")
    val pageId: Int = -1
) {
    /**
     * Both strings must be non-empty; empty is the unset default.
     */
    fun isValid(): Boolean {
        return type.isNotEmpty()
                && formatId.isNotEmpty()
    }
}
