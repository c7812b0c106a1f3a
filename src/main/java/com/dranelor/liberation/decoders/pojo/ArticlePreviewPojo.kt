/*
 * Turns a Gson-deserialized article record into an ArticlePreview model, or into null when the
 * record lacks required data. getArticlePreview is the entry point. It first rejects incomplete or
 * "publicite" records, then builds the model from private helpers. Each helper walks the nullable
 * taxonomy, label or headline chain and returns early. Dates go through DateFormatter, access goes
 * through ContentRestrictionPojo and AccessDecoder, and photo, podcast and author data go through
 * their own converters.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName
import com.dranelor.liberation.converters.ArticleConverter
import com.dranelor.liberation.decoders.AccessDecoder
import com.dranelor.liberation.decoders.pojo.convert.PhotoLibePojoToPhotoLibe
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.LiveMetaData

data class ArticlePreviewPojo(
        val id: String?,
        val _id: String?,
        @SerializedName("canonical_url")
        val url: String?,
        @SerializedName("content_restrictions")
        val contentRestrictions: ContentRestrictionPojo?,
        val type: String?,
        @SerializedName("taxonomy")
        val taxonomy: TaxonomyPojo?,
        @SerializedName("label")
        val label: LabelPojo?,
        @SerializedName("headlines")
        val headLines: HeadlinesPojo?,
        val call_title: String?,
        @SerializedName("subheadlines")
        val subHeadlines: SubHeadlinesPojo?,
        @SerializedName("promo_items")
        val promoItems: PromoItemsPojo?,
        @SerializedName("first_publish_date")
        val publication_date: String?,
        val podcasts: List<PodcastPojo>?,
        val subtype: String?,
        @SerializedName("display_date")
        val modified_at: String?,
        @SerializedName("credits") val authors: AuthorCredits?
) {

    /**
     * The `!!` assertions in the constructor call below depend on these checks, so loosening a
     * check without changing its matching assertion can throw at runtime.
     */
    fun getArticlePreview(): ArticlePreview? {
        // Incomplete entries and advertisements are not turned into previews
        if ((id.isNullOrBlank() && _id.isNullOrBlank()) ||
                url.isNullOrBlank() ||
                ContentRestrictionPojo.getAccess(contentRestrictions).isNullOrBlank() ||
                type.isNullOrBlank() ||
                getPrimarySectionTitle().isNullOrBlank() ||
                getTitle().isNullOrBlank() ||
                subtype == "publicite"
        ) {
            return null
        }

        return ArticlePreview(
                id = if (!_id.isNullOrBlank()) this._id!! else this.id!!,
                idOldApi = id ?: "",
                url = getCanonicalUrl()!!,
                access = ContentRestrictionPojo.getAccess(contentRestrictions)!!,
                isPremium = AccessDecoder.convert(ContentRestrictionPojo.getAccess(contentRestrictions)!!),
                type = this.type,
                primary_section = getPreviewPrimarySection(),
                primarySectionTitle = getPrimarySectionTitle(),
                primarySectionUrl = getPrimarySectionUrl(),
                title = getTitle() ?: "",
                call_title = call_title,
                subtitle = getSubtitleTitle(),
                slug = getSlug(),
                call_photo = PhotoLibePojoToPhotoLibe().convert(promoItems?.getPreviewPhotoCall()),
                publication_date = getPublicationDate(),
                podcast = PodcastPojo.convertToPodcast(podcasts),
                isBreakingNews = isBreakingNews(),
                liveMetaData = getLiveStatus(),
                typology = subtype ?: "Article",
                modified_at = getDisplayDate(),
                authors = ArticleConverter.convertToAuthors(authors?.authorInfo ?: listOf()),
        )
    }

    private fun getPublicationDate(): String? {
        // Both date helpers pass the raw string to DateFormatter and return its nullable result
        // unchanged.
        return DateFormatter.formatArcDateToTimestamp(publication_date)
    }

    private fun getDisplayDate(): String? {
        return DateFormatter.formatArcDateToTimestamp(modified_at)
    }

    /**
     * Only the exact text "oui" counts; "Oui", other text or a missing label gives false.
     */
    private fun isBreakingNews(): Boolean {
        label?.breakingNews?.text?.let { breakingNewsText ->
            if (breakingNewsText == "oui")
                return true
        }
        return false
    }

    private fun getLiveStatus(): LiveMetaData? {
        return LiveMetaDataPojo.getArticleLiveMetaData(label?.live)
    }

    /**
     * A non-blank basic label text is preferred; otherwise the primary section name is used even
     * if blank, and null comes only when both are absent.
     */
    fun getSlug(): String? {
        label?.basic?.let { labelBasic ->
            labelBasic.text?.let { labelBasicText ->
                if (!labelBasicText.isNullOrBlank()) {
                    return labelBasicText
                }
            }
        }
        taxonomy?.let { taxonomy ->
            taxonomy.primarySection?.let { section ->
                section.name?.let {
                    return it
                }
            }
        }
        return null
    }

    private fun getSubtitleTitle(): String? {
        subHeadlines?.let { headline ->
            return headline.basic
        }
        return null
    }

    /**
     * A missing headline or a null basic value makes getArticlePreview reject the record.
     */
    fun getTitle(): String? {
        headLines?.let { headline ->
            return headline.basic
        }
        return null
    }

    /**
     * A non-empty relative path gets the fixed site prefix, so "/a/b" becomes that prefix plus
     * "/a/b". An empty string gives null, but the caller has already ruled that out.
     */
    private fun getCanonicalUrl(): String? {
        return url?.let { string ->
            return if (string == "") null else {
                "https://www.news-site.example$string"
            }
        } ?: run { return null }
    }

    /**
     * Gives the section path, or "" when any link of the chain is null; it matches
     * getPrimarySectionUrl.
     */
    fun getPrimarySection(): String {
        taxonomy?.let { taxonomy ->
            taxonomy.primarySection?.let { section ->
                section.path?.let {
                    return it
                }
            }
        }
        return ""
    }

    /**
     * The second alias is taken only when the list has exactly two entries: ["x","y"] gives "y",
     * while one or three entries give "".
     */
    private fun getPreviewPrimarySection(): String {
        taxonomy?.let { taxonomy ->
            taxonomy.primarySection?.let { section ->
                section.taxonomyAdditionalPropertiesPojo?.original?.adminPojo?.aliasId?.let { aliasId ->
                    if (aliasId.size == 2) {
                        return aliasId[1]
                    }
                }
            }
        }
        return ""
    }

    /**
     * A null result here is one of the conditions that makes getArticlePreview return null.
     */
    private fun getPrimarySectionTitle(): String? {
        taxonomy?.let { taxonomy ->
            taxonomy.primarySection?.let { section ->
                section.name?.let {
                    return it
                }
            }
        }
        return null
    }

    private fun getPrimarySectionUrl(): String {
        taxonomy?.let { taxonomy ->
            taxonomy.primarySection?.let { section ->
                section.path?.let {
                    return it
                }
            }
        }
        return ""
    }
}
