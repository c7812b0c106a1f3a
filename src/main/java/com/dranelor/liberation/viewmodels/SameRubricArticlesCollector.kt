package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Collects up to three articles from the current article's rubric,
 * excluding the current article, posts their blocks to articlesLiveData
 * and stores the last three as playlist for the article url.
 */
internal class SameRubricArticlesCollector(
    private val model: ArticleViewModel,
    private val articlePrimarySectionUrl: String,
    private val articleId: String,
    private val articleUrl: String,
) {

    suspend fun run(scope: CoroutineScope) {
        val rubricUrl = FirebaseRC.rubricListConfig.rubricUrl
        val res = scope.async {
            val fetcher = RubricOneResultFetcher(
                model,
                rubricUrl,
                articlePrimarySectionUrl
            )
            return@async fetcher.fetch()
        }
        res.await().apply {
            // Entries with a null id are kept, and a null id list throws instead of posting an
            // empty list.
            val articleLists: MutableList<ArticlePreview> =
                articles?.filter { it?.id?.equals(articleId)?.not() ?: true }?.toMutableList()
                    ?: throw UninitializedPropertyAccessException("articleLists")
            // Four results mean the current article was not filtered out, so the last one is
            // dropped to keep at most three.
            if (articleLists.size == 4) {
                articleLists.removeLast()
            }
            val viewBlockList = TypeHomeBlockBusinessRules.getArticlesBlock(articleLists)

            val viewBlocks = viewBlockList.flatten()

            model.articlesLiveData.postValue(viewBlocks.toMutableList())

            val articlePreviews = viewBlocks.filterIsInstance<Block.ArticlePreviewView>()
            // Merged into the stored playlists, replacing only the current article url's list.
            model.setPlaylistUrls(mapOf(articleUrl to articlePreviews.takeLast(3)))
        }
    }
}
