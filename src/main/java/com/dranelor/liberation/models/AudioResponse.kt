/*
 * Gson model where SerializedName maps the snake_case JSON keys, and only audioUrl may be null.
 */
package com.dranelor.liberation.models

import com.google.gson.annotations.SerializedName

data class AudioResponse(
    val status: String,
    val url: String,
    @SerializedName("audio_url") val audioUrl: String?,
    val productionId: String,
    @SerializedName("rss_url") val rssUrl: String
)
