/*
 * Holds the fields of a linked article preview and converts them into a Block.ArticlePreviewView
 * for display. The conversion fixes the view type to the condensed article layout and replaces
 * three nullable strings with empty ones.
 */
package com.dranelor.liberation.models

import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder

data class ArticlePreview(
    val id: String,
    val idOldApi: String?,
    val url: String,
    val access: String,
    val isPremium: Boolean,
    val type: String,
    val primary_section: String,
    val primarySectionTitle: String?,
    val primarySectionUrl: String?,
    val title: String,
    val call_title: String?,
    val subtitle: String?,
    val slug: String?,
    val call_photo: PhotoLibe?,
    val publication_date: String?,
    val podcast: List<Podcast>?,
    val isBreakingNews: Boolean,
    val liveMetaData: LiveMetaData?,
    val typology: String,
    val modified_at: String? = null,
    val authors: List<Author>? = null
) {

    /**
     * Each access builds a new view object. Null idOldApi, primarySectionTitle and
     * primarySectionUrl become "". The arguments are positional, and podcast, typology and
     * isBreakingNews are not in constructor order, so the argument order must follow
     * Block.ArticlePreviewView's parameters.
     */
    val articlePreviewView: Block.ArticlePreviewView
        get() = Block.ArticlePreviewView(
            TypeViewHolder.TYPE_ARTICLE_CONDENSATE,
            id,
            idOldApi ?: "",
            url,
            access,
            isPremium,
            type,
            primary_section,
            primarySectionTitle ?: "",
            primarySectionUrl ?: "",
            title,
            call_title,
            subtitle,
            slug,
            call_photo,
            publication_date,
            podcast,
            typology,
            isBreakingNews,
            liveMetaData,
            false,
            modified_at,
            authors
        )
}
