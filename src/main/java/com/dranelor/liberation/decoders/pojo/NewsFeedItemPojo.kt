/*
 * Holds one feed entry as Gson reads it, with every field nullable. It is converted to a
 * NewsFeedItem only when its required fields are present. Equality and hashing use the id alone.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName
import com.dranelor.liberation.models.NewsFeedItem

internal data class NewsFeedItemPojo (
        val id: String?,
        val url: String?,
        val title: String?,
        @SerializedName("flavor_text")
        var flavorText: String?,
        val content: String?,
        @SerializedName("published_at")
        val publicationDate: String?,
        @SerializedName("modified_at")
        val modifiedAt: String?) {

    /**
     * Returns null if id, url or title is null or empty; otherwise content and modifiedAt fall
     * back to "" while flavorText and publicationDate pass through unchanged, possibly null.
     */
    fun getNewsFeedItem() : NewsFeedItem? {
        val id = this.id
        if(id == null || id.isEmpty()){
            return null
        }

        val url = this.url
        if(url == null || url.isEmpty()){
            return null
        }

        val title = this.title
        if(title == null || title.isEmpty()){
            return null
        }

        return NewsFeedItem(id,
                url,
                title,
                flavorText,
                content ?: "",
                publicationDate,
                modifiedAt ?: "")
    }

    /**
     * Entries with the same id are equal even when other fields differ, for example id "42" with
     * two different titles; two null ids are also equal, which matches the hashCode of 0.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is NewsFeedItemPojo) {
            id == other.id
        } else false
    }

    override fun hashCode(): Int = id?.hashCode() ?: 0
}
