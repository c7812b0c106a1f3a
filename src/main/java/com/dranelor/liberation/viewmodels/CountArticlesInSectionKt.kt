/*
 * Gives how many articles a block counts as: live and preview blocks count one, live sections
 * three, and all layout, ad, web, PDF and loader blocks zero.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.models.view.Block

fun getNumberOfArticleWorth(block: Block): Int = when (block) {
    is Block.LiveView -> 1

    is Block.HeadingSection,
    is Block.FooterSection,
    is Block.WebViewSection,
    is Block.PDFBlockView,
    is Block.GoogleAdsBlockView,
    is Block.GoogleAdsRubricBlockView,
    is Block.OutbrainRecommendationBlockView,
    is Block.HomeHorizontalSection,
    is Block.EndOfPageLoader,
    is Block.PromoSection -> 0

    is Block.LiveSection -> 3

    is Block.ArticlePreviewView -> 1
}
