package com.dranelor.liberation.models.converter

import com.dranelor.liberation.models.HtmlArticle
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.parser.business.ArticleBusinessElement

/**
 * Turns a decoded article into the parsed one shown on screen: every field is kept and the raw
 * content elements are replaced by the parsed body.
 */
object HtmlArticleConverter {

    fun convert(article: HtmlArticle, content: List<ArticleBusinessElement>): ParsedArticle =
        ParsedArticle(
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
            content = content.toMutableList(),
            publication_date = article.publication_date,
            updating_date = article.updating_date,
            modified_at = article.modified_at,
            call_photo = article.call_photo,
            photos = article.photos,
            authors = article.authors,
            linked_contents = article.linked_contents,
            media = article.media,
            podcasts = article.podcasts,
            notSupportedArticle = article.notSupportedArticle,
            isBreakingNews = article.isBreakingNews,
            typology = article.typology,
            liveMetaData = article.liveMetaData,
            tags = article.tags
        )
}
