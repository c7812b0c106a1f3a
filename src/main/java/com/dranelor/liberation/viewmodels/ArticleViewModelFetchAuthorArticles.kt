/*
 * Loads up to count articles credited to an author from the rubric URL in remote config. It turns
 * them into flattened home blocks and posts them to articlesLiveData. On an exception it logs and
 * posts an empty list, so observers still get a value.
 */
package com.dranelor.liberation.viewmodels

import android.util.Log
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun ArticleViewModel.fetchAuthorArticlesJob(authorSlug: String, count: Int) {
    coroutineScope {
        try {
            val rubricUrl = FirebaseRC.rubricListConfig.rubricUrl
            // Search filter matching articles credited to the author's slug
            val filter = "credits.by.slug:\"${authorSlug.lowercase(Locale.ROOT)}\""
            
            // The request fetches page 0 with count as the size. Awaiting it at once keeps it in
            // this scope, so its exceptions reach the catch below.
            val articlesDeferred = async {
                rubricInteractor.fetchRubricPage(
                    rubricUrl, filter, 0, count, RetrofitServiceNoCache
                ).articles
            }
            val articles = articlesDeferred.await()
            
            TypeHomeBlockBusinessRules.getArticlesBlock(articles).flatten().let {
                // Observers get a mutable list.
                articlesLiveData.postValue(it.toMutableList())
            }
        } catch (e: Exception) {
            Log.e("ArticleViewModel", "Error fetching author articles for $authorSlug", e)
            articlesLiveData.postValue(mutableListOf())
        }
    }
}
