/*
 * Gson model of a tag API reply: an integer status code plus the decoded list of TagPojo items.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class TagApiResponse(
    @SerializedName("StatusCode") val statusCode: Int,
    @SerializedName("Payload") val payload: List<TagPojo>
)
