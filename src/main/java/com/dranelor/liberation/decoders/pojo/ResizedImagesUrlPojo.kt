/*
 * Maps image URL keys such as "3:2_500" or "1:0_1250" onto nullable string properties through
 * SerializedName. Any key that is absent stays null. Because the class implements Serializable,
 * every property must stay serializable.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ResizedImagesUrlPojo(
    @SerializedName("3:2_250")
    val basic32250: String?,
    @SerializedName("3:2_500")
    val basic32500: String?,
    @SerializedName("3:2_750")
    val basic32750: String?,
    @SerializedName("3:2_1500")
    val basic321500: String?,
    @SerializedName("1:0_1250")
    val basic101250: String?,
    @SerializedName("1:0_750")
    val basic10750: String?,
    @SerializedName("1:0_1500")
    val basic101500: String?,
    @SerializedName("1:0_1000")
    val basic101000: String?

): Serializable
