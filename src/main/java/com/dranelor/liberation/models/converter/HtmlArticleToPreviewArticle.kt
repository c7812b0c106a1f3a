package com.dranelor.liberation.models.converter

import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.HtmlArticle

/**
 * Builds the list preview of a cached article from its decoded fields.
 */
class HtmlArticleToPreviewArticle {

    fun convert(article: HtmlArticle): ArticlePreview =
        ArticlePreview(
            id = article.id,
            idOldApi = article.idOldApi,
            url = article.url,
            access = article.access,
            isPremium = article.isPremium,
            type = article.type,
            primary_section = article.primary_section,
            primarySectionTitle = article.primarySectionTitle,
            primarySectionUrl = article.primarySectionUrl,
            title = article.title,
            call_title = article.call_title,
            subtitle = article.subtitle,
            slug = article.slug,
            call_photo = article.call_photo,
            publication_date = article.publication_date,
            podcast = article.podcasts,
            isBreakingNews = article.isBreakingNews,
            liveMetaData = article.liveMetaData,
            typology = article.typology,
            modified_at = article.modified_at,
            authors = article.authors
        )
}
