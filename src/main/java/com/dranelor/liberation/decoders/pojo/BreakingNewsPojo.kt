/*
 * Pairs nullable breaking news text with a required display flag.
 */
package com.dranelor.liberation.decoders.pojo

data class BreakingNewsPojo(
    val text: String?,
    val display: Boolean
)
