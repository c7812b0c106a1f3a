/*
 * Holds one article as Gson reads it from JSON, with the SerializedName keys mapped onto Kotlin
 * properties, and turns it into two app models. getArticlePreviewPojo copies fields into a preview
 * object without checking them. getArticle first checks the fields it needs, then assembles an
 * HtmlArticle with the help of ArticleConverter, DateFormatter, AccessDecoder and the companion
 * helpers of the nested pojos. Identity rests on the source id or _id, so equals and hashCode are
 * overridden as a pair.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName
import com.dranelor.liberation.converters.ArticleConverter
import com.dranelor.liberation.decoders.AccessDecoder
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.HtmlArticle
import com.dranelor.liberation.models.Media

/**
 * Every property is nullable because Gson leaves a missing key as null. content and
 * linked_contents are var, so they can be replaced after parsing.
 */
data class ArticlePojo(
    val _id: String?,
    @SerializedName("content_restrictions")
    val contentRestriction: ContentRestrictionPojo?,
    @SerializedName("source")
    val sourcePojo: SourcePojo?,
    @SerializedName("canonical_url")
    val url: String?,
    @SerializedName("taxonomy")
    val taxonomyPojo: TaxonomyPojo?,
    @SerializedName("headlines")
    val title: HeadlinesPojo?,
    val call_title: String?,
    @SerializedName("subheadlines")
    val subtitle: SubHeadlinesPojo?,
    @SerializedName("label")
    val label: LabelPojo?,
    @SerializedName("content_elements")
    var content: List<ContentElement>?,
    @SerializedName("first_publish_date")
    val publication_date: String?,
    @SerializedName("display_date")
    val modified_at: String?,
    @SerializedName("promo_items")
    val promoItems: PromoItemsPojo?,
    val photos: List<PromoItemsPojo>?,
    @SerializedName("credits")
    val authors: AuthorCredits?,
    var linked_contents: List<ArticlePreview>?,
    val media: Media?,
    val podcasts: List<PodcastPojo>?,
    @SerializedName("is_breaking_news")
    val isBreakingNews: Boolean?,
    @SerializedName("subtype")
    val typology: String?,
    val live_metadata: LiveMetaDataPojo?
) {
    // Compares by source id when both sides have one, otherwise by _id
    override fun equals(other: Any?): Boolean {
        return if (other is ArticlePojo) {
            // A blank id on either side is enough to fall back to _id. For example, sourceIds "a"
            // and "" compare the _ids, while sourceIds "a" and "a" are equal even when the _ids
            // differ.
            if (sourcePojo?.sourceId.isNullOrBlank() || other.sourcePojo?.sourceId.isNullOrBlank()) {
                _id == other._id
            } else {
                sourcePojo?.sourceId == other.sourcePojo?.sourceId
            }
        } else false
    }

    // Equality may match on either identifier, so no single field can serve as the hash.
    // A constant keeps every pair of equal objects on the same hash.
    override fun hashCode(): Int = 0

    /**
     * Nothing is checked here, so null fields pass straight through. A missing publication_date is
     * handed to the formatter as an empty string.
     */
    fun getArticlePreviewPojo(): ArticlePreviewPojo {
        return ArticlePreviewPojo(
            sourcePojo?.sourceId,
            _id,
            ArticleConverter.getCanonicalUrl(url),
            contentRestriction,
            sourcePojo?.getType(),
            taxonomyPojo,
            label,
            title,
            title?.basic,
            subtitle,
            promoItems,
            DateFormatter.formatArcDateToTimestamp(publication_date ?: ""),
            podcasts,
            typology,
            modified_at,
            authors
        )
    }

    /**
     * Returns null at the first check that fails, in this order: both ids blank, url blank, access
     * null or blank, source type blank, headline blank. notSupportedArticle is passed through
     * unchanged into the result.
     */
    fun getArticle(notSupportedArticle: Boolean = false): HtmlArticle? {
        if (sourcePojo?.sourceId.isNullOrBlank() && _id.isNullOrBlank()) return null
        if (url.isNullOrBlank()) return null
        // getAccess can return null or a blank string, and both cases reject the article.
        val access =
            ContentRestrictionPojo.getAccess(contentRestriction)
                ?: return null
        if (access.isBlank()) return null
        // These checks are what keep sourcePojo!!.getType()!! and title?.basic!! below from throwing.
        if (sourcePojo?.getType().isNullOrBlank()) return null
        if (title?.basic.isNullOrBlank()) return null
        return HtmlArticle(
            if (!_id.isNullOrBlank()) _id else sourcePojo!!.sourceId!!,
            sourcePojo?.sourceId ?: "",
            ArticleConverter.getCanonicalUrl(url)!!,
            access,
            AccessDecoder.convert(access),
            sourcePojo!!.getType()!!,
            ArticleConverter.getPrimarySection(taxonomyPojo)!!,
            taxonomyPojo?.primarySection?.taxonomyAdditionalPropertiesPojo?.original?.navigationPojo?.navTitle ?: "",
            ArticleConverter.getPrimarySectionUrl(taxonomyPojo),
            title?.basic!!,
            call_title,
            subtitle?.basic,
            label?.basic?.text,
            content,
            DateFormatter.formatArcDateToTimestamp(publication_date ?: ""),
            DateFormatter.formatArcDateToTimestamp(modified_at ?: ""),
            DateFormatter.formatArcDateToTimestamp(modified_at ?: ""),
            ArticleConverter.convertToPhoto(promoItems),
            ArticleConverter.convertToPhotos(content),
            ArticleConverter.convertToAuthors(authors?.authorInfo ?: listOf()),
            this@ArticlePojo.linked_contents,
            media,
            PodcastPojo.convertToPodcast(podcasts),
            notSupportedArticle,
            isBreakingNews ?: false,
            typology ?: "Article",
            LiveMetaDataPojo.getArticleLiveMetaData(label?.live),
            taxonomyPojo?.tags
        )
    }
}
