/*
 * Parsed label groups, all three nullable; the JSON key breaking_news fills breakingNews.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class LabelPojo(
    val basic: LabelBasicPojo?,
    val live: LivePojo?,
    @SerializedName("breaking_news") val breakingNews: BreakingNewsPojo?
)
