/*
 * Holds one article's fields by overriding the Article base type's properties; content is the only
 * mutable field and can be filled in after construction.
 */
package com.dranelor.liberation.models

import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.decoders.pojo.ContentElement
import com.dranelor.liberation.decoders.pojo.TagPojo

/**
 * As a data class, its equals, hashCode and copy cover every constructor property, including
 * content, so reassigning content changes equality and the hash. When omitted, content and tags
 * default to null and notSupportedArticle defaults to false.
 */
data class HtmlArticle(
        override val id: String,
        override val idOldApi: String,
        override val url: String,
        override val access: String,
        override val isPremium: Boolean,
        override val type: String,
        override val primary_section: String,
        override val primarySectionTitle: String,
        override val primarySectionUrl: String,
        override val title: String,
        override val call_title: String?,
        override val subtitle: String?,
        override val slug: String?,
        var content: List<ContentElement>? = null,
        override val publication_date: String?,
        override val updating_date: String?,
        override val modified_at: String?,
        override val call_photo: PhotoLibe?,
        override val photos: List<PhotoLibe>?,
        override val authors: List<Author>?,
        override val linked_contents: List<ArticlePreview>?,
        override val media: Media?,
        override val podcasts: List<Podcast>?,
        override val notSupportedArticle: Boolean = false,
        override val isBreakingNews: Boolean,
        override val typology: String,
        override val liveMetaData: LiveMetaData,
        override val tags: List<TagPojo>? = null) : Article()
