/*
 * Pairs optional text content with an optional URL.
 */
package com.dranelor.liberation.decoders.pojo

data class ContentItem(
    val content: String?,
    val url: String?
)
