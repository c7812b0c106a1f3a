/*
 * Wraps a single nullable html string, with no other fields or behaviour.
 */
package com.dranelor.liberation.decoders.pojo

data class RawOembed(
    val html: String?
)
