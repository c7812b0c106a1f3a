/*
 * Gson model of one tag as sent in JSON, keyed by _id, slug and the other names shown. Slug is the
 * only field typed non-null; every other field is nullable.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class TagPojo(
    @SerializedName("_id") val id: String?,
    @SerializedName("slug") val slug: String,
    @SerializedName("description") val description: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("subtype") val subtype: String?,
    @SerializedName("name") val name: String?
)
