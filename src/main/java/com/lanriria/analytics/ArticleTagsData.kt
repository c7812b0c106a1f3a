package com.lanriria.analytics

import com.dranelor.liberation.common.models.Author

/**
 * What ATManager.sendPageArticleTag reports about an article. The section arrives as the
 * article's primary section URL or path; its first two path segments are the AT chapters, e.g.
 * "/politique/elections/" gives section "politique" and subSection "elections".
 */
class ArticleTagsData(
    articleId: String,
    articleTitle: String,
    articleFormat: String?,
    articleSection: String?,
    val articleIsPremium: Boolean,
    isPremium: Boolean,
    val articleUrl: String,
    articleUpdateAt: String?,
    articlePublishedAt: String?,
    articleAuthors: List<Author>?
) {
    val id: String = articleId
    val title: String = articleTitle
    val format: String? = articleFormat
    val userIsPremium: Boolean = isPremium
    val updateDate: String? = articleUpdateAt
    val publicationDate: String? = articlePublishedAt
    val authors: List<Author>? = articleAuthors

    private val sectionSegments: List<String> = articleSection
        ?.let { if ("://" in it) it.substringAfter("://").substringAfter('/', "") else it }
        ?.substringBefore('?')
        ?.split('/')
        ?.filter { it.isNotBlank() }
        ?: emptyList()

    val section: String? = sectionSegments.getOrNull(0)
    val subSection: String? = sectionSegments.getOrNull(1)
}
