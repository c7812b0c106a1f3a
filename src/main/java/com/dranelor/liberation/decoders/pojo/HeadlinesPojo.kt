/*
 * Parsed headline model; basic is null when the source lacks it.
 */
package com.dranelor.liberation.decoders.pojo

data class HeadlinesPojo(
    val basic: String?
)
