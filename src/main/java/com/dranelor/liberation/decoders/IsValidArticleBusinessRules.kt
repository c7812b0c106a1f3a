/*
 * Decides whether an article, in raw pojo or model form, may be kept. The ArticlePojo check runs
 * the preview check first, then requires body content for ARTICLE sources and photos for SLIDESHOW
 * sources; every overload ends in the same private field checks.
 */
package com.dranelor.liberation.decoders

import com.dranelor.liberation.decoders.pojo.ArticlePojo
import com.dranelor.liberation.decoders.pojo.ArticlePreviewPojo
import com.dranelor.liberation.decoders.pojo.ContentRestrictionPojo
import com.dranelor.liberation.models.ArticlePreview

fun isArticleValid(articlePojo: ArticlePojo): Boolean {
    if (!isArticleValid(articlePojo.getArticlePreviewPojo())) return false
    if (("ARTICLE" == articlePojo.sourcePojo?.getType()) && articlePojo.content.isNullOrEmpty()) return false
    if (("SLIDESHOW" == articlePojo.sourcePojo?.getType()) && articlePojo.photos.isNullOrEmpty()) return false

    return true
}

fun isArticleValid(articlePreviewPojo: ArticlePreviewPojo): Boolean {
    // When restrictions are present but getAccess gives null or blank, the preview is rejected
    // before any field is examined; a null restrictions field skips this test.
    if (articlePreviewPojo.contentRestrictions != null && ContentRestrictionPojo.getAccess(articlePreviewPojo.contentRestrictions).isNullOrBlank()) return false
    return isArticleValid(
        articlePreviewPojo.id,
        articlePreviewPojo._id,
        articlePreviewPojo.getTitle(),
        articlePreviewPojo.url,
        articlePreviewPojo.type,
        articlePreviewPojo.getPrimarySection(),
        articlePreviewPojo.getSlug()
    )
}

fun isArticleValid(articlePreview: ArticlePreview): Boolean {
    return isArticleValid(
        articlePreview.idOldApi,
        articlePreview.id,
        articlePreview.title,
        articlePreview.url,
        articlePreview.type,
        articlePreview.primary_section,
        articlePreview.slug
    )
}

private fun isArticleValid(
    id: String?,
    _id: String?,
    title: String?,
    url: String?,
    type: String?,
    primarySection: String?,
    slug: String?
): Boolean {
    // The first matching branch wins: at least one of the two ids, then url, type, section and
    // title must be non-blank. Slug is required only when type is not SLIDESHOW, so a SLIDESHOW
    // with no slug passes, while a MEDIA or CHAT item with every field set is still rejected.
    return when {
        id.isNullOrBlank() && _id.isNullOrBlank() -> false
        url.isNullOrBlank() -> false
        type.isNullOrBlank() -> false
        primarySection.isNullOrBlank() -> false
        title.isNullOrBlank() -> false
        "SLIDESHOW" != type && slug.isNullOrBlank() -> false
        "MEDIA" == type -> false
        "CHAT" == type -> false
        else -> true
    }
}
