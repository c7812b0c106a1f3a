/*
 * Section record decoded by Gson; each field is nullable and stays null when its key is absent.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class PrimarySectionPojo(
        @SerializedName("additional_properties") val taxonomyAdditionalPropertiesPojo: TaxonomyAdditionalPropertiesPojo?,
        val _id: String?,
        val name: String?,
        val path: String?
)
