/*
 * Appends at most one header credits block to the caller's list, and only for non-live articles.
 * Check-news articles get one text line joining a dated signature and the photo credits. Other
 * articles get a photo-credit block carrying the call photo itself. The list is mutated in place
 * and returned.
 */
package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.R
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.Article
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.ArticleBusinessCheckNewsHeaderCredits
import com.dranelor.liberation.parser.business.block.ArticleBusinessHeaderPhotoCredits

object AddCreditsUseCase {

    /**
     * Add credits : signature and photo credit
     */
    fun execute(
        article: Article,
        blocks: MutableList<ArticleBusinessElement>,
        resourceProvider: ResourceProviderInterface
    ): MutableList<ArticleBusinessElement> {

        // Live articles get no credits block here.
        if (!article.isLive) {
            if (article.isCheckNews) {

                val signature = AddSignatureUseCase.getSignatureFromAuthors(article.authors)

                var finalString = ""
                var separator = ""

                if (signature.isNotBlank()) {
                    finalString = resourceProvider.getString(
                        R.string.by,
                        signature + " " + DateFormatter.formatDateForHeaderArticle(article.publication_date)
                    )
                    // The separator is set only when a signature exists, so photo credits alone
                    // appear with no leading comma; with both present the result is the by-string,
                    // then ", ", then the credits.
                    separator = ", "
                }

                val credits = article.call_photo?.getFormattedCredits(resourceProvider) ?: ""
                if (credits.isNotBlank()) {
                    finalString += separator + credits
                }

                // Nothing is added when both the signature and the credits are blank.
                if (finalString.isNotBlank())
                    blocks.add(ArticleBusinessCheckNewsHeaderCredits(finalString))
            } else {
                // No block is added when call_photo is null.
                article.call_photo?.apply {
                    blocks.add(
                        ArticleBusinessHeaderPhotoCredits(
                            photoLibe = this,
                            creditText = this.getFormattedCredits(resourceProvider)
                        )
                    )
                }
            }
        }

        return blocks
    }
}
