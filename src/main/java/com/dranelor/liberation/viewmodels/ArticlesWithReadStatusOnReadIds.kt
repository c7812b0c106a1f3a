/*
 * Companion to ArticlesWithReadStatusOnArticles: it stores incoming read IDs as a set in the
 * shared Ref and re-emits the combined list when articles are already present.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.MediatorLiveData
import com.dranelor.liberation.models.view.Block
import kotlin.jvm.internal.Ref

internal class ArticlesWithReadStatusOnReadIds(
    private val readArticleIds: Ref.ObjectRef<Set<String>?>,
    private val currentArticles: Ref.ObjectRef<List<Block>?>,
    private val thisApply: MediatorLiveData<List<Block>>,
    private val viewModel: ArticleViewModel,
) : (List<String>?) -> Unit {
    override fun invoke(readIds: List<String>?) {
        // The !! requires a non-null list, and converting to a set also drops duplicate IDs.
        readArticleIds.element = readIds!!.toSet()
        val articles = currentArticles.element
        val currentReadIds = readArticleIds.element
        // Unlike the articles side, nothing is emitted while articles are still null.
        if (articles != null && currentReadIds != null) {
            thisApply.value = viewModel.combineArticlesAndReadStatus(articles, currentReadIds)
        }
    }
}
