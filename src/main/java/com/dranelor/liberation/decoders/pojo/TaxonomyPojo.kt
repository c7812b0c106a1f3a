/*
 * Gson model pairing the primary_section object with a tag list; tags maps by field name.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class TaxonomyPojo(
    @SerializedName("primary_section") val primarySection: PrimarySectionPojo,
    val tags: List<TagPojo>
)
