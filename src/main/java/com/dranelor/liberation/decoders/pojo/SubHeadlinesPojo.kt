/*
 * Holds a single nullable string named basic and nothing else.
 */
package com.dranelor.liberation.decoders.pojo

data class SubHeadlinesPojo(
    val basic: String?
)
