/*
 * Describes where a banner goes in a page's article list, with -1 and empty defaults marking
 * values absent from the parsed data.
 */
package com.dranelor.liberation.firebase.objects.infeeds

import com.google.gson.annotations.SerializedName

class PageBannerPosition(
        @SerializedName("type")
        val type: String = "",
        @SerializedName("section")
        val section: Int = -1,
        @SerializedName("after_article")
        val afterArticle: Int = -1,
        @SerializedName("every_x_articles")
        val everyXArticles: Int = -1
) {
    /**
     * everyXArticles is not part of the check, so a valid position may still hold -1 there.
     */
    fun isValid() = type.isNotEmpty()
            && section > -1
            && afterArticle > -1
}
