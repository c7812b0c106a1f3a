/*
 * Raw decoded form of an in-feed entry; the decoder drops incomplete or negative entries.
 */
package com.dranelor.liberation.firebase.dto

import com.google.gson.annotations.SerializedName

data class InFeedOutbrainSectionedDto(
    val outbrainId: String?,
    val section: Int?,
    @SerializedName("after_article") val afterArticle: Int?,
)
