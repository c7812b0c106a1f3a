/*
 * Holds one author record decoded by Gson: byline, role, short and long biographies, expertise,
 * image, status, books, podcasts and social links; annotated properties read JSON keys whose names
 * differ from the property names.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName
import com.dranelor.liberation.common.models.Book
import com.dranelor.liberation.common.models.Podcast
import com.dranelor.liberation.common.models.SocialLink

/**
 * The JSON key name fills externalAuthor, not byline; only externalAuthor, org and socialLinks are
 * declared nullable.
 */
data class OriginalAuthorPojo(
    val byline: String,
    val role: String,
    val bio: String,
    val longBio: String,
    val expertise: String,
    @SerializedName("custom_liberation_bluesky") val customLiberationBluesky: String,
    val image: String,
    val status: Boolean,
    val books: List<Book>,
    val podcasts: List<Podcast>,
    val slug: String,
    @SerializedName("name") val externalAuthor: String?,
    val org: String?,
    @SerializedName("social_links") val socialLinks: List<SocialLink>?,
)
