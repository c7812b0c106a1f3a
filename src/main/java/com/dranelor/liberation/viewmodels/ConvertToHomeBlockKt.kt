/*
 * Converts article previews, horizontal sections and ad banner configs into Block items for home
 * and rubric lists. The live news feed becomes a heading, one LiveView per article and a footer.
 * Horizontal sections keep their rubric and type, with their previews mapped to ArticlePreviewView
 * blocks. Banners are wrapped with the view holder type the caller passes in.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.common.enums.VerticalSectionType
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.firebase.objects.PageGoogleAdBanner
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.HomeHorizontalSection
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.parser.business.block.GoogleBannerBusinessBlock
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner

/**
 * Keeps order and size, and each preview supplies its own prepared view.
 */
fun List<ArticlePreview>.toBlock(): List<Block.ArticlePreviewView> = map { it.articlePreviewView }

// Wraps the live news between a heading and a footer sharing the same rubric
fun newsFeedToHomeBlock(newsFeed: List<ArticlePreview>): List<Block> {
    // An empty feed shows no heading or footer; a feed of three articles gives five blocks.
    if (newsFeed.isEmpty()) {
        return emptyList()
    } else {
        val rubric = Rubric()
        val blockList = mutableListOf<Block>(Block.HeadingSection(rubric, VerticalSectionType.LIVE_NEWS)).apply {
            addAll(
                newsFeed.map { article ->
                    Block.LiveView(
                        article.articlePreviewView
                    )
                }
            )
            add(Block.FooterSection(rubric, VerticalSectionType.LIVE_NEWS))
        }

        return blockList
    }
}

/**
 * Only the article list is converted; the rubric and section type pass through unchanged.
 */
fun articleHorizontalSectionToHomeBlock(homeHorizontalSection: HomeHorizontalSection): Block = Block.HomeHorizontalSection(
    homeHorizontalSection.rubric,
    homeHorizontalSection.articles.toBlock(),
    homeHorizontalSection.sectionType
)

/**
 * The home variant turns the banner config into ad view data through GoogleBannerBusinessBlock.
 */
fun googleBannerToHomeBlock(
    typeViewHolder: TypeViewHolder,
    pageGoogleAdBanner: PageGoogleAdBanner
) = Block.GoogleAdsBlockView(
    typeViewHolder,
    ArticleViewGoogleBanner(GoogleBannerBusinessBlock(pageGoogleAdBanner).adViewData)
)

/**
 * Unlike the home variant, the raw banner config is passed on unconverted.
 */
fun googleBannerToRubricBlock(
    typeViewHolder: TypeViewHolder,
    pageGoogleAdBanner: PageGoogleAdBanner
) = Block.GoogleAdsRubricBlockView(
    typeViewHolder,
    pageGoogleAdBanner
)
