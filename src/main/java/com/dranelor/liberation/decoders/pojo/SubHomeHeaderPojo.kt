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
     * Returns null unless id, url, title and description are non-empty and photo is set;
     * call_title may be null.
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

        // Arguments are positional, so their order must match the ArticlePreview constructor; the
        // fields this header does not carry are passed as "" or null.
        return ArticlePreview(
                this.id,
                this.url,
                false,
                SUBHOME_HEADER,
                "",
                this.title,
                call_title,
                this.description,
                "",
                photo,
                "",
                "",
                "",
                null)
    }

    companion object {
        /**
         * Type tag stored in every ArticlePreview built from this header.
         */
        const val SUBHOME_HEADER = "SUBHOME_HEADER"
    }
}
