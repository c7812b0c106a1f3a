/*
 * Holds one news feed entry and copies all seven fields, in the same order, into a
 * NewsFeedItemView.
 */
package com.dranelor.liberation.models

import com.dranelor.liberation.models.view.NewsFeedItemView

data class NewsFeedItem(
    val id: String,
    val url: String,
    val title: String,
    val flavorText: String?,
    val content: String?,
    val publicationDate: String?,
    val modifiedAt: String?
) {

    fun getNewsFeedItemView(): NewsFeedItemView {
        return NewsFeedItemView(id, url, title, flavorText, content, publicationDate, modifiedAt)
    }
}
