/*
 * Turns a parsed article into the ordered view elements of a slideshow screen: a header with
 * image, title and signature line, the subtitle block, one image element per photo, and a
 * read-more block only when linked contents exist. Building the list also marks the article as
 * read, handing that write to the injected executor instead of running it inline. Photo credits
 * and the read-more title come from the resource provider.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.ViewModel

import com.dranelor.liberation.R
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.interactors.FavoritesInteractorInterface
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.parser.usecase.AddSignatureUseCase
import com.dranelor.liberation.parser.view.ArticleViewElement
import com.dranelor.liberation.parser.view.block.ArticleViewChapeau
import com.dranelor.liberation.parser.view.block.ArticleViewReadMore
import com.dranelor.liberation.parser.view.block.ArticleViewSlideshowHeader
import com.dranelor.liberation.parser.view.block.Style
import com.dranelor.liberation.parser.view.html.ArticleViewImage

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor

class ArticleSlideshowViewModel(
    private val updateAsReadExecutor: Executor,
    private val favoritesInteractor: FavoritesInteractorInterface,
    private val resourceProvider: ResourceProviderInterface
) : ViewModel() {
    /**
     * A null article yields an empty list and marks nothing as read. Otherwise the order of the
     * adds fixes the on-screen order: header, chapeau, gallery, then read-more.
     */
    fun buildArticleWithElements(article: ParsedArticle?): List<ArticleViewElement> {
        if (article == null) return emptyList()
        val elements = mutableListOf<ArticleViewElement>()
        elements.add(createHeader(article))
        elements.add(createChapeau(article))
        elements.addAll(createImageGallery(article).orEmpty())
        if (!article.linked_contents.isNullOrEmpty()) elements.add(createReadMore(article))

        // The read-marking is queued and not awaited, so the returned list never waits on it; the
        // pair sent is article.id with article.idOldApi.
        updateAsReadExecutor.execute {
            favoritesInteractor.updateArticleAsRead(article.id to article.idOldApi)
        }

        return elements
    }

    /**
     * The signature line follows the shape 'Photos X \n- <published> (mis à jour le <updated>) -'.
     * With no authors the 'Photos' prefix is dropped. With no publication date, no date and no
     * dashes are added, even when an update date exists.
     */
    private fun createHeader(article: ParsedArticle): ArticleViewSlideshowHeader {
        //Signature
        var signatureText = AddSignatureUseCase.getSignatureFromAuthors(article.authors)
            .takeIf { it.isNotEmpty() }
            ?.let { "Photos $it \n" }
            ?: ""

        //Date
        val dateFormat = SimpleDateFormat("d MMMM yyyy 'à' HH:mm", Locale.FRANCE)
        val publicationDate = article.publicationDate
        val updatingDate = article.updatingDate
        if (publicationDate != null) {
            signatureText = signatureText
                .plus("- ")
                .plus(dateFormat.format(publicationDate))
            // The update note appears only when the two dates differ by equals, so an article that
            // was never edited shows a single date.
            if (updatingDate != null && publicationDate != updatingDate)
                signatureText = signatureText
                    .plus(" (mis à jour le ")
                    .plus(dateFormat.format(updatingDate))
                    .plus(")")
            signatureText = signatureText.plus(" -")
        }

        return ArticleViewSlideshowHeader(
            image = article.call_photo,
            slug = article.slug,
            title = article.title,
            signature = signatureText,
            isPremium = article.isPremium,
        )
    }

    private fun createChapeau(article: ParsedArticle): ArticleViewChapeau =
        ArticleViewChapeau(
            text = article.subtitle,
        )

    /**
     * Returns null when the article has no photos, and the caller turns that into no gallery
     * elements. Each photo is rebuilt with credits formatted through the resource provider and its
     * format set to UNKNOWN.
     */
    private fun createImageGallery(article: ParsedArticle): List<ArticleViewImage>? {
        return article.photos?.map { photoLibe ->
            ArticleViewImage(
                PhotoLibe(
                    url = photoLibe.url,
                    credits = photoLibe.getFormattedCredits(resourceProvider),
                    caption = photoLibe.caption,
                    format = PhotoLibe.Format.UNKNOWN
                )
            )
        }
    }

    /**
     * Called only when linked contents are non-empty, so the emptyList fallback is not reached
     * from buildArticleWithElements. Each linked preview contributes its articlePreviewView as one
     * block.
     */
    private fun createReadMore(article: ParsedArticle): ArticleViewReadMore =
        ArticleViewReadMore(
            title = resourceProvider.getString(R.string.article_readmore_slideshow) ,
            style = Style.SLIDESHOW,
            blocks = article.linked_contents
                ?.map { preview -> preview.articlePreviewView }
                ?: emptyList()
        )
}
