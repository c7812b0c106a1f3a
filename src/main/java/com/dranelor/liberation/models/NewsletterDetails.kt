/*
 * Holds four required strings describing one newsletter: title, delivery time, link, image.
 */
package com.dranelor.liberation.models

data class NewsletterDetails(
    val title: String,
    val deliveredAt: String,
    val url: String,
    val image: String
)
