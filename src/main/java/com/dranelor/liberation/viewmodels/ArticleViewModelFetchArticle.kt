/*
 * Picks which article response the view model publishes. A non-empty URL goes straight to a web
 * view; otherwise the first id is checked, and the article is loaded through the interactor and
 * classified. Each branch posts one value to fetchArticleData.
 */
package com.dranelor.liberation.viewmodels

import android.util.Log
import com.dranelor.liberation.models.ArticleViewModelResponse

internal suspend fun ArticleViewModel.fetchArticle(articleUrl: String, articleIds: Pair<String, String>) {
    when {
        // A non-empty URL wins even when ids are also given, so the ids are ignored then.
        articleUrl.isNotEmpty() ->
            fetchArticleData.postValue(
                ArticleViewModelResponse.WebViewArticle(articleUrl)
            )

        // Only the first id is checked; a blank one, empty or whitespace, skips the interactor
        // call.
        articleIds.first.isBlank() -> {
            Log.e(tag, "Article id invalid ${articleIds.first} !")
            fetchArticleData.postValue(ArticleViewModelResponse.NotFoundArticle)
        }

        else -> {
            val article = articleInteractor.fetchArticle(articleIds)
            when {
                article == null -> {
                    fetchArticleData.postValue(ArticleViewModelResponse.NotFoundArticle)
                }
                article.notSupportedArticle -> {
                    fetchArticleData.postValue(ArticleViewModelResponse.NotSupportedArticle(article))
                }
                // The not-supported check runs first. Otherwise, articles in the LibeAdvert
                // section open their URL in a web view instead of being parsed.
                article.primarySectionTitle == "LibeAdvert" -> {
                    fetchArticleData.postValue(ArticleViewModelResponse.WebViewArticle(article.url))
                }
                else ->
                    fetchArticleData.postValue(ArticleViewModelResponse.ValidArticle(article))
            }
        }
    }
}
