/*
 * Holds a nullable label and value pair for a reviewed claim.
 */
package com.dranelor.liberation.decoders.pojo

data class ClaimReviewed(
    val label: String?,
    val value: String?
)
