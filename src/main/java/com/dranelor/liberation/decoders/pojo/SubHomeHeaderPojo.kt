/*
 * Holds the header of a sub-home page as read from JSON and converts it into an ArticlePreview
 * tagged with SUBHOME_HEADER. Every field is nullable, so the conversion checks the fields the
 * preview needs and returns null when any of them is missing or empty.
 */
package com.dranelor.liberation.decoders.pojo

import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.PhotoLibe

internal data class SubHomeHeaderPojo (val id: String?,
                                       val url: String?,
                                       val title: String?,
                                       val description: String?,
                                       val call_title: String?,
                                       val photo: PhotoLibe?) {

    /**
     * Needs a non-empty id, url, title and description and a non-null photo; call_title alone may
     * be null. The description becomes the preview's subtitle and the photo becomes its
     * call_photo.
     */
    fun getArticlePreview(): ArticlePreview? {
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

        val description = this.description
        if(description == null || description.isEmpty()){
            return null
        }

        val photo = this.photo
        photo ?: return null

        // The fields this header does not carry are passed as "", null or false.
        return ArticlePreview(
                id = this.id,
                idOldApi = null,
                url = this.url,
                access = "",
                isPremium = false,
                type = SUBHOME_HEADER,
                primary_section = "",
                primarySectionTitle = null,
                primarySectionUrl = null,
                title = this.title,
                call_title = call_title,
                subtitle = this.description,
                slug = "",
                call_photo = photo,
                publication_date = "",
                podcast = null,
                isBreakingNews = false,
                liveMetaData = null,
                typology = "")
    }

    /**
     * SUBHOME_HEADER is set as the type of every preview built here, so comparing an
     * ArticlePreview's type with this value picks out those previews.
     */
    companion object {
        const val SUBHOME_HEADER = "SUBHOME_HEADER"
    }
}
