/*
 * Parsed label text plus a nullable flag saying whether to display it.
 */
package com.dranelor.liberation.decoders.pojo

data class LabelBasicPojo(
    val text: String?,
    val display: Boolean?
)
