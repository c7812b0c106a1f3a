/*
 * Gives a concrete Article that carries parsed body content next to the shared article metadata.
 * Every constructor field except content overrides an Article property, so code holding a plain
 * Article reads the same values. The content list of business elements is reachable only through
 * this type.
 */
package com.dranelor.liberation.models

import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.decoders.pojo.TagPojo
import com.dranelor.liberation.parser.business.ArticleBusinessElement

/**
 * As a data class, equality and copy cover every field, content included. type is the only var, so
 * it alone can be reassigned after construction. content defaults to a fresh empty list per
 * instance but may still be passed as null.
 */
data class ParsedArticle(
    override val id: String,
    override val idOldApi: String,
    override val url: String,
    override val access: String,
    override val isPremium: Boolean,
    override var type: String,
    override val primary_section: String,
    override val primarySectionTitle: String?,
    override val primarySectionUrl: String?,
    override val title: String,
    override val call_title: String?,
    override val subtitle: String?,
    override val slug: String?,
    val content: MutableList<ArticleBusinessElement>? = mutableListOf(),
    override val publication_date: String?,
    override val updating_date: String?,
    override val modified_at: String?,
    override val call_photo: PhotoLibe?,
    override val photos: List<PhotoLibe>?,
    override val authors : List<Author>?,
    override val linked_contents: List<ArticlePreview>?,
    override val media: Media?,
    override val podcasts: List<Podcast>?,
    override val notSupportedArticle: Boolean,
    override val isBreakingNews: Boolean,
    override val typology: String,
    override val liveMetaData: LiveMetaData,
    override val tags: List<TagPojo>?
): Article()
