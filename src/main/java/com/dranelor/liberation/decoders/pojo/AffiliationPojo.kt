/*
 * Pairs a nullable name and type string; data class equality compares both fields.
 */
package com.dranelor.liberation.decoders.pojo

data class AffiliationPojo(
    val name: String?,
    val type: String?
)
