/*
 * Defines the items of an article feed as a sealed Block hierarchy, where each subtype carries the
 * TypeViewHolder that picks how it is displayed. Most subtypes only hold data for their item: ad
 * banners, section headings and footers, horizontal sections, web views, and live sections that
 * nest other blocks. ArticlePreviewView does more work. It derives flags from its string fields,
 * formats the publication hour from a string of Unix seconds, and builds the ArticleViewData used
 * to open the article. Each preview takes an identifier from a file-level counter when it is
 * constructed, so identifiers follow creation order.
 */
package com.dranelor.liberation.models.view

import android.util.Log
import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.common.enums.VerticalSectionType
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.firebase.features.WebViewConfig
import com.dranelor.liberation.firebase.objects.PageGoogleAdBanner
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.ArticleViewData
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.models.Podcast
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Starts at 0 and is read, then incremented, once for each ArticlePreviewView constructed. The
 * first preview gets 0, the next 1, and nothing here resets it.
 */
internal var uniqueIdentifierForViewPager = 0

/**
 * Declared as an open var so that ArticlePreviewView can override it with a constructor argument
 * and holders of a block can reassign it later.
 */
sealed class Block(
    open var typeViewHolder: TypeViewHolder,
) {

    /**
     * A single shared instance, so every end-of-page marker is the same object.
     */
    object EndOfPageLoader : Block(TypeViewHolder.TYPE_END_OF_PAGE_LOADER)

    class PDFBlockView : Block(TypeViewHolder.TYPE_PDF)

    class PromoSection: Block(TypeViewHolder.TYPE_SECTION_PROMO)


    /**
     * The caller picks the view type for both ad blocks; this one carries a banner parsed from
     * article content, while the rubric variant below carries a PageGoogleAdBanner.
     */
    class GoogleAdsBlockView(
        typeViewHolder: TypeViewHolder,
        val articleViewGoogleBanner: ArticleViewGoogleBanner
    ) : Block(typeViewHolder)

    class GoogleAdsRubricBlockView(
        typeViewHolder: TypeViewHolder,
        val articleViewGoogleBanner: PageGoogleAdBanner
    ) : Block(typeViewHolder)

    class OutbrainRecommendationBlockView(
        val outbrainId: String
    ) : Block(TypeViewHolder.TYPE_OUTBRAIN_RECOMMENDATION)

    data class LiveView(
        val live: ArticlePreviewView
    ) : Block(TypeViewHolder.TYPE_LIVE)

    data class HeadingSection(
        val rubric: Rubric?,
        val verticalSectionType: VerticalSectionType?
    ) : Block(TypeViewHolder.TYPE_HEADING_SECTION)

    /**
     * Separate from the top-level HomeHorizontalSection model: it holds already-built preview
     * blocks, and as a plain class it compares by reference.
     */
    class HomeHorizontalSection(
        val rubric: Rubric?,
        val articles: List<ArticlePreviewView>,
        val horizontalSectionType: HorizontalSectionType
    ) : Block(TypeViewHolder.TYPE_HORIZONTAL_ARTICLE_SECTION)

    /**
     * Uses the same TYPE_LIVE as LiveView, so the view type alone does not tell the two apart.
     */
    data class LiveSection(
        val sectionBlocks: List<Block>
    ) : Block(TypeViewHolder.TYPE_LIVE)

    /**
     * Unlike the other subtypes, this takes its view type as an argument. Because uniqueIdentifier
     * is declared in the body, it is left out of equals and hashCode, and copy() runs the
     * constructor again, so a copy takes a fresh identifier.
     */
    data class ArticlePreviewView(
        override var typeViewHolder: TypeViewHolder,
        val id: String,
        val idOldApi: String,
        val url: String,
        val access: String,
        val isPremium: Boolean,
        val type: String,
        val primary_section: String,
        val primarySectionTitle: String,
        val primarySectionUrl: String,
        val title: String,
        val call_title: String?,
        val subtitle: String?,
        val slug: String?,
        val call_photo: PhotoLibe?,
        val publication_date: String?,
        val podcast: List<Podcast>?,
        val typology: String,
        val isBreakingNews: Boolean,
        val liveMetaData: LiveMetaData?,
        var hasBeenRead: Boolean = false,
        val modified_at: String?,
        val authors: List<Author>?
    ) : Block(typeViewHolder) {
        // Each constant is matched against a different field by a different rule. SLIDESHOW must
        // equal type exactly, checknews is compared with the lowercased slug, live must equal
        // typology, and Tribune is a case-insensitive substring.
        companion object {
            const val TYPE_LIVE = "live"
            const val TYPE_TICKET = "billet"
            const val TYPE_LONG_FORM = "longform"
            const val TYPE_CHECK_NEWS = "checknews"
            const val TYPE_SLIDESHOW = "SLIDESHOW"
            const val TYPE_TRIBUNE = "Tribune"
            const val TYPE_EDITORIAL = "Edito"
            const val ADVERT_SECTION_TITLE = "LibeAdvert"
        }

        // Each instance takes the next value of the shared counter
        val uniqueIdentifier: Int = uniqueIdentifierForViewPager++

        val isSlideshow: Boolean
            get() = type == TYPE_SLIDESHOW

        // A slug of "CheckNews" matches because only the slug is lowercased. A null slug gives
        // false.
        val isCheckNews: Boolean
            get() = slug?.lowercase() == TYPE_CHECK_NEWS

        val isLive: Boolean
            get() = TYPE_LIVE == typology

        // True when either the slug or the section title contains "tribune" in any case, so a
        // title of "Tribunes" counts. A null slug leaves only the title check.
        val isTribune: Boolean
            get() = (slug?.contains(
                TYPE_TRIBUNE,
                ignoreCase = true
            ) ?: false) || primarySectionTitle.contains(
                TYPE_TRIBUNE,
                ignoreCase = true
            )

        // True only for a non-empty string that parses as a Long, such as "1000". A value like
        // "12:30" fails to parse and gives false.
        private val hasPublicationDate: Boolean
            get() {
                if (publication_date.isNullOrEmpty()) return false
                return try {
                    publication_date.toLong()
                    true
                } catch (_: NumberFormatException) {
                    false
                }
            }

        // Reads the string as seconds and multiplies by 1000 for milliseconds, so "60" becomes
        // Date(60000). Empty or unparsable input gives null.
        private val publicationDate: Date?
            get() {
                if (publication_date.isNullOrEmpty()) return null
                return try {
                    Date(publication_date.toLong() * 1000)
                } catch (_: NumberFormatException) {
                    null
                }
            }

        // Writes hours and minutes around a literal h in the default time zone, so 9:05 becomes
        // "09h05". A null date, or a formatting error (which is logged), yields an empty string.
        private fun getFormattedHour(date: Date?): String {
            return if (date == null) ""
            else {
                try {
                    SimpleDateFormat("HH'h'mm", Locale.FRANCE).format(date)
                } catch (e: IllegalArgumentException) {
                    Log.e("NewsFeedItemView", "Exception formatting Hour : ", e)
                    ""
                }
            }
        }

        /**
         * Advertiser content opens as a web page from its URL instead of an article screen, as
         * the fetched article of that section does.
         */
        fun shouldRedirect(): Boolean = primarySectionTitle == ADVERT_SECTION_TITLE

        // Checks that the date string parses before formatting. Any failure along the way ends in
        // an empty string.
        fun getHourText(): String {
            return if (hasPublicationDate) {
                getFormattedHour(publicationDate).takeIf { it.isNotEmpty() } ?: ""
            } else ""
        }

        // Both articleId and articleIdOldApi take this preview's url. The argument overrides only
        // articleUrl. The user's premium state is read from ProfileManager on each call.
        fun getArticleInfo(url: String? = null): ArticleViewData =
            ArticleViewData(
                uniqueId = uniqueIdentifier,
                articleId = this.url,
                articleIdOldApi = this.url,
                articleTitle = title,
                articleType = type,
                articleAccess = access,
                articleSectionUrl = primarySectionUrl,
                articleIsPremium = isPremium,
                userIsPremium = ProfileManager.isPremiumUser(),
                articleUrl = url ?: this.url
            )
    }

    class WebViewSection(
        val webViewConfig: WebViewConfig?
    ) : Block(TypeViewHolder.TYPE_WEB_VIEW)

    /**
     * Unlike HeadingSection, this requires a non-null vertical section type.
     */
    data class FooterSection(
        val rubric: Rubric?,
        val verticalSectionType: VerticalSectionType
    ) : Block(TypeViewHolder.TYPE_FOOTER_SECTION)
}
