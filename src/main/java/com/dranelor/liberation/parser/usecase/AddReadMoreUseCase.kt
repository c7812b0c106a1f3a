/*
 * Appends a read-more block listing linked article previews to the end of the block list, with the
 * title and style chosen for check-news or ordinary articles.
 */
package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.R
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.ArticleBusinessReadMore
import com.dranelor.liberation.parser.business.block.Style

object AddReadMoreUseCase {

    fun execute(isCheckNews: Boolean, linkedContents: List<ArticlePreview>?, blocks: MutableList<ArticleBusinessElement>, resourceProvider: ResourceProviderInterface): MutableList<ArticleBusinessElement> {
        if (linkedContents.isNullOrEmpty().not()) {
            val titleId = if (isCheckNews) R.string.article_check_news_read_more_title else R.string.article_read_more_title
            val style = if (isCheckNews) Style.CHECK_NEWS else Style.ARTICLE
            // Only the first five previews are kept. With null or empty linked contents nothing is
            // added, and the list comes back unchanged.
            blocks.add(ArticleBusinessReadMore(resourceProvider.getString(titleId), style, linkedContents!!.take(5)))
        }
        return blocks
    }
}
