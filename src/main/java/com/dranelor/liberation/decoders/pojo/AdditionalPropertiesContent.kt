/*
 * Value holder for one nullable URL string, compared by value as a data class.
 */
package com.dranelor.liberation.decoders.pojo

data class AdditionalPropertiesContent(
    val originalUrl: String?
)
