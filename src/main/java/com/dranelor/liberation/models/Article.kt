/*
 * Defines the common read-only shape of an article as received from the backend, with raw fields
 * left abstract for subclasses to supply. Boolean flags are derived on each access from string
 * matches on type, typology, slug, primarySectionTitle and url. Epoch-second date strings are
 * turned into Date objects by parseDate. getArticleType combines several flags into one
 * ArticleType by checking them in a fixed order.
 */
package com.dranelor.liberation.models

import android.util.Log
import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.decoders.pojo.TagPojo
import java.util.Date

abstract class Article {
    abstract val access: String?
    abstract val authors: List<Author>?
    abstract val call_photo: PhotoLibe?
    abstract val call_title: String?
    abstract val id: String?
    abstract val idOldApi: String?
    abstract val linked_contents: List<ArticlePreview>?
    abstract val liveMetaData: LiveMetaData?
    abstract val media: Media?
    abstract val modified_at: String?
    abstract val notSupportedArticle: Boolean
    abstract val photos: List<PhotoLibe>?
    abstract val podcasts: List<Podcast>?
    abstract val primarySectionTitle: String?
    abstract val primarySectionUrl: String?
    abstract val primary_section: String?
    abstract val publication_date: String?
    abstract val slug: String?
    abstract val subtitle: String?
    abstract val tags: List<TagPojo>?
    abstract val title: String?
    abstract val type: String?
    abstract val typology: String?
    abstract val updating_date: String?
    abstract val url: String
    abstract val isBreakingNews: Boolean
    abstract val isPremium: Boolean

    /**
     * True only when type equals "SLIDESHOW" exactly, case included, and photos is non-null and
     * non-empty; a null photos stops the check before the !! is reached.
     */
    val isSlideShow: Boolean
        get() = "SLIDESHOW" == type && photos != null && !photos!!.isEmpty()

    val isNext: Boolean
        get() = url.contains("next.liberation.fr")

    val isCheckNews: Boolean
        get() = "checknews" == slug?.lowercase()

    /**
     * Matches "Edito" anywhere in the slug, in any case; a null slug gives false.
     */
    val isEditorial: Boolean
        get() = slug?.contains("Edito", ignoreCase = true) ?: false

    val isLive: Boolean
        get() = "live" == typology

    val isTicket: Boolean
        get() = "billet" == typology

    val isTribune: Boolean
        get() = (slug?.contains("Tribune", ignoreCase = true) ?: false) ||
                (primarySectionTitle?.contains("Tribune", ignoreCase = true) ?: false)

    // Backend sends the date as epoch seconds
    val publicationDate: Date?
        get() = parseDate(publication_date)

    // Backend sends the date as epoch seconds
    val updatingDate: Date?
        get() = parseDate(updating_date)

    val isLongForm: Boolean
        get() = "longform" == typology

    /**
     * Multiplies by 1000 because Date takes milliseconds, so "1600000000" becomes
     * Date(1600000000000). A non-numeric string is logged with the article id and yields null, as
     * does a null input.
     */
    private fun parseDate(date: String?): Date? {
        if (date == null) return null

        try {
            return Date(date.toLong() * 1000)
        } catch (e: NumberFormatException) {
            Log.e("Article", "Could not format publication date of article $id with exception :", e)

        }
        return null
    }

    /**
     * Checks run in priority order and the first match wins: an article with typology "live" and
     * slug "checknews" is LIVE, not CHECK_NEWS. Anything matching no flag is STANDARD.
     */
    fun getArticleType(): ArticleType {
        val articleType: ArticleType = if (isLive) {
            ArticleType.LIVE
        } else if (isCheckNews) {
            ArticleType.CHECK_NEWS
        } else if (isEditorial) {
            ArticleType.EDITORIAL
        } else if (isLongForm) {
            ArticleType.LONGFORM
        } else {
            ArticleType.STANDARD
        }
        return articleType
    }
}
