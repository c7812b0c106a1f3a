/*
 * Holds nullable settings read from content data: timestamps, author, title, text, URL, highlight
 * and autoplay flags, and nested objects.
 */
package com.dranelor.liberation.decoders.pojo

data class Config(
    val displayTimestamp: String?,
    val author: String?,
    val highlighted: Boolean?,
    val initTimestamp: String?,
    val alternateName: AlternateName?,
    val claimReviewed: ClaimReviewed?,
    val content: String?,
    val title: String?,
    val url: String?,
    val autoplay: Boolean?
)
