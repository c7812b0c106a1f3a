/*
 * Prepares the next page like appendNextPageBlocks but hands it back through the newArticles
 * reference instead of publishing it. The model's offset, LiveData and blockList are left
 * untouched, so the caller decides what happens to the page.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block

import kotlin.jvm.internal.Ref

internal suspend fun appendNextPages(
    model: HomeViewModel,
    fetchRubricResult: InteractorResponse<ArticlePreview>,
    newArticles: Ref.ObjectRef<MutableList<Block>>,
    fromTagActivity: Boolean
) = model.deleteDuplicatedArticles(fetchRubricResult.articles).let { blocks ->
    newArticles.element = TypeHomeBlockBusinessRules.resumePagination(blocks, fromTagActivity)
    model.businessRulesForAds.placeInfeedsIfPossible(newArticles.element)
    // Without a list of read ids, hasBeenRead keeps whatever value the blocks already had.
    model.listArticleIds?.let { articles ->
        newArticles.element.filterIsInstance<Block.ArticlePreviewView>().forEach { preview ->
            preview.hasBeenRead = articles.contains(preview.id)
        }
    }
}
