package com.dranelor.liberation.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Rubric(
    @SerializedName("slug")
    val slug: String = "",

    @SerializedName("label")
    val label: String = "",

    @SerializedName("url")
    val url: String = "",

    @SerializedName("is_webview")
    val isWebview: Boolean = false,

    @SerializedName("sub_home")
    val subHome: Boolean = false,

    @SerializedName("user_rights")
    val userRights: List<String>? = listOf()
) : Parcelable {

    /**
     * An empty slug gives 0 even for an empty list. Otherwise it returns the first index with the
     * same slug, or -1 when none matches.
     */
    fun getPositionInList(list: ArrayList<Rubric>): Int {
        if (slug.isEmpty()) return 0
        return list.withIndex().find { it.value.slug == slug }?.index ?: -1
    }
}
