package com.dranelor.liberation.firebase.objects.infeeds

import com.google.gson.annotations.SerializedName

class InfeedKeys (
    @SerializedName("type")
    val type: String = "",
    @SerializedName("format_id")
    val formatId: String = ""
) {
    /**
     * Both strings must be non-empty; empty is the unset default.
     */
    fun isValid(): Boolean {
        return type.isNotEmpty()
                && formatId.isNotEmpty()
    }
}
