/*
 * Appends the next page of home blocks to the shared HomeViewModel. Duplicates are dropped, then
 * pagination rules and in-feed ad placement run, and preview blocks get their read flag. The page
 * is then published to articlesPagination, articles and blockList.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block

internal suspend fun appendNextPageBlocks(
    model: HomeViewModel,
    fetchRubricResult: InteractorResponse<ArticlePreview>,
    fromTagActivity: Boolean
) = model.deleteDuplicatedArticles(fetchRubricResult.articles).let {
    // The offset advances even when deduplication leaves the fetched page empty.
    model.itemsFrom += model.PAGINATION_COUNT
    TypeHomeBlockBusinessRules.resumePagination(it, fromTagActivity).let { newArticles ->
        model.businessRulesForAds.placeInfeedsIfPossible(newArticles)
        model.listArticleIds?.let { articles ->
            newArticles.filterIsInstance<Block.ArticlePreviewView>().forEach { preview ->
                preview.hasBeenRead = articles.contains(preview.id)
            }
        }
        model.articlesPagination.postValue(newArticles)
        model.articles.value?.addAll(newArticles)
        // blockList only gains blocks it does not already hold, whereas articles takes the whole
        // page.
        newArticles.forEach { block ->
            if (!model.blockList.contains(block)) {
                model.blockList.add(block)
            }
        }
    }
}
