/*
 * Holds an author's name, optional org, social links and additional properties, with Gson mapping
 * the two snake_case JSON keys.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName
import com.dranelor.liberation.common.models.SocialLink

data class AuthorInfo(
    @SerializedName("additional_properties")
    val additionalPropertiesPojo: AdditionalPropertiesPojo?,
    val name: String,
    val org: String?,
    @SerializedName("social_links")
    val socialLinks: List<SocialLink>
)
