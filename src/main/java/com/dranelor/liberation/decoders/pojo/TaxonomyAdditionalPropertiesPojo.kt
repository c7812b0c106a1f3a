/*
 * Wraps a single nullable OriginalPojo held in the field named original.
 */
package com.dranelor.liberation.decoders.pojo

data class TaxonomyAdditionalPropertiesPojo(
        val original: OriginalPojo?
)
