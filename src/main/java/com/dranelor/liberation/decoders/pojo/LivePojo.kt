/*
 * Parsed live flag; display is non-null, while text may be absent.
 */
package com.dranelor.liberation.decoders.pojo

data class LivePojo(
    val text: String?,
    val display: Boolean
)
