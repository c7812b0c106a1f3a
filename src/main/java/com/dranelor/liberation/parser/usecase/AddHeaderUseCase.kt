/*
 * Builds the top-of-article header. It classifies an article into an ArticleType from its boolean
 * flags, then prepends a header block to the existing block list, carrying the title, section,
 * formatted dates, authors and tag or folder selection. A separate builder produces the slideshow
 * variant of the header from a parsed article, with the authors joined into one signature string.
 */
package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.datasources.DropdownItem
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.Article
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.ArticleBusinessCheckNewsPromo
import com.dranelor.liberation.parser.business.block.ArticleBusinessHeader
import com.dranelor.liberation.parser.view.block.ArticleViewSlideshowHeader

object AddHeaderUseCase {

    fun execute(article: Article, blocks: MutableList<ArticleBusinessElement>, selectedTag: String? = null, folderSlug: String? = null, spinnerItems: List<DropdownItem>? = null): List<ArticleBusinessElement> {

        // The flags are tested in this order and the first true one wins, so an article flagged as
        // both check-news and live becomes CHECK_NEWS. Check-news also appends a promo block at
        // the end of the list.
        val articleType = when {
            article.isCheckNews -> {
                blocks.add(ArticleBusinessCheckNewsPromo())
                ArticleType.CHECK_NEWS
            }
            article.isLive -> ArticleType.LIVE
            article.isEditorial -> ArticleType.EDITORIAL
            article.isTribune -> ArticleType.TRIBUNE
            article.isLongForm -> ArticleType.LONGFORM
            article.isTicket -> ArticleType.TICKET
            else -> ArticleType.STANDARD
        }

        // The header goes in at index 0 of the caller's list, which is mutated and returned. A
        // missing title becomes an empty string, and missing live metadata becomes an empty
        // LiveMetaData.
        blocks.add(0, ArticleBusinessHeader(articleType, article.call_photo, article.slug, article.primarySectionTitle, article.liveMetaData ?: LiveMetaData(null), article.title ?: "", DateFormatter.formatDateForHeaderArticle(article.publication_date), DateFormatter.formatDateForHeaderArticle(article.updating_date), article.authors, article.isPremium, article.subtitle, selectedTag, folderSlug, spinnerItems))
        return blocks
    }

    /**
     * The slideshow header is always typed STANDARD, whatever the article's flags.
     */
    fun buildSlideShowHeader(article: ParsedArticle): ArticleViewSlideshowHeader = ArticleViewSlideshowHeader(title = article.title ?: "", slug = article.slug, primarySection = article.primarySectionTitle, liveMetaData = article.liveMetaData ?: LiveMetaData(null), photoLibe = article.call_photo, publicationDate = DateFormatter.formatDateForHeaderArticle(article.publication_date), updateDate = DateFormatter.formatDateForHeaderArticle(article.updating_date), author = formatAuthorSignaturesForHeader(article.authors), articleType = ArticleType.STANDARD, isPremium = article.isPremium)

    fun formatAuthorSignaturesForHeader(authors: List<Author>?): String {
        return AddSignatureUseCase.getSignatureFromAuthors(authors as MutableList<Author>?)
    }
}
