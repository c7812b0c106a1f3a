/*
 * Parsed newsletter fields, turned into a NewsletterDetails only when all four are present.
 */
package com.dranelor.liberation.decoders.pojo

import com.dranelor.liberation.models.NewsletterDetails

data class NewsletterDetailsPojo(
    val title: String?,
    val deliveredAt: String?,
    val url: String?,
    val image: String?
) {
    fun getNewsletterDetails(): NewsletterDetails? {
        if(title.isNullOrEmpty() || deliveredAt.isNullOrEmpty() || url.isNullOrEmpty() || image.isNullOrEmpty()) return null
        // isNullOrEmpty smart-casts the four fields, so they pass here as non-null.
        return NewsletterDetails(title, deliveredAt, url, image)
    }
}
