/*
 * One half of a MediatorLiveData pairing: it stores each new article list in a Ref shared with the
 * read-ID side, then emits the list combined with read status if read IDs are already known.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.MediatorLiveData
import com.dranelor.liberation.models.view.Block
import kotlin.jvm.internal.Ref

internal class ArticlesWithReadStatusOnArticles(
    private val currentArticles: Ref.ObjectRef<List<Block>?>,
    private val readArticleIds: Ref.ObjectRef<Set<String>?>,
    private val thisApply: MediatorLiveData<List<Block>>,
    private val viewModel: ArticleViewModel,
) : (List<Block>?) -> Unit {
    override fun invoke(articles: List<Block>?) {
        currentArticles.element = articles
        val currentReadIds = readArticleIds.element
        // While read IDs are unknown, or articles is null, the raw list is emitted so articles
        // show without waiting.
        if (articles != null && currentReadIds != null) {
            thisApply.value = viewModel.combineArticlesAndReadStatus(articles, currentReadIds)
        } else {
            thisApply.value = articles
        }
    }
}
