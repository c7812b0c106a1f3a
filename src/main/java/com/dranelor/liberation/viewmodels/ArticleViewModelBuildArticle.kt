/*
 * Builds the article screen's element list in three stages: an optional gift-token content check,
 * business-rule processing on the Default dispatcher, then flattening and ad setup on the Main
 * dispatcher. The token check has to finish first, because its outcome is passed to the rules as
 * articleConsultationLimitReached. Results reach observers through the view model's
 * articleConsultationLimitReached and liveDataArticleElements LiveData.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.GiftArticleInteractor
import com.dranelor.liberation.interactors.response.GiftArticleInteractorGetContentResponse
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.Token
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.parser.ArticleBodyFlatten
import com.dranelor.liberation.parser.ArticleBusinessRules
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal suspend fun ArticleViewModel.buildArticleWithElementsSuspend(
    scope: CoroutineScope,
    token: String?,
    article: ParsedArticle?,
    isPremium: Boolean,
    userSubscribedFromThisArticle: Boolean,
    articlesFromSelectedTag: List<Block.ArticlePreviewView>,
    selectedTagDisplayText: String?,
    selectedTagSlug: String?,
) {
    // Check if the user reach the limit of article consultation:
    var userReachedLimitOfArticleConsultation = true
    // Without a token the limit flag stays true, so the rules receive
    // articleConsultationLimitReached = true and nothing is posted to the LiveData.
    if (token != null) {
        val giftArticleToken = Token(token)
        val giftArticleContentUrl =
            FirebaseRC.giftArticleConfig.giftArticleContentUrl
        // The fetch is awaited before continuing, since its response decides the limit flag handed
        // to the rules below.
        val articleContent = scope.async {
            GiftArticleInteractor().getContent(giftArticleContentUrl, giftArticleToken)
        }
        val response = articleContent.await()
        // Any response that is not Succeed counts as the limit being reached; postValue is used
        // because this code may run off the main thread.
        userReachedLimitOfArticleConsultation = response !is GiftArticleInteractorGetContentResponse.Succeed
        articleConsultationLimitReached.postValue(userReachedLimitOfArticleConsultation)
    }
    // A null article or null content gives an empty list, and a null articleUrlTag is passed as an
    // empty string.
    val elements = ArrayList(withContext(Dispatchers.Default) {
        article?.let { parsedArticle ->
            parsedArticle.content?.let { content ->
                ArticleBusinessRules(
                    FirebaseRC.outbrainConfig,
                    FirebaseRC.subscriptionBlockConfig,
                    FirebaseRC.embedsConfig,
                    resourceProvider,
                ).apply(
                    article = parsedArticle,
                    bodyBlocks = content,
                    isUserPremium = isPremium,
                    userSubscribedFromThisArticle = userSubscribedFromThisArticle,
                    articleUrl = articleUrlTag ?: "",
                    articleConsultationLimitReached = userReachedLimitOfArticleConsultation,
                    playlistArticles = articlesFromSelectedTag,
                    selectedTag = selectedTagDisplayText,
                    folderSlug = selectedTagSlug,
                )
            }
        } ?: listOf()
    })
    withContext(Dispatchers.Main) {
        // When there are no elements, nothing is published, so observers keep their previous
        // value.
        if (article != null && elements.isNotEmpty()) {
            val flattenArticle = ArticleBodyFlatten.flatten(elements)
            val articleView =
                handleAdViewCreationAndLoading(article.id, article.url, flattenArticle)
            liveDataArticleElements.value = articleView
        }
    }
    // Runs after the main-thread update on every call, even when elements is empty.
    fetchTweetsStatus(elements)
}
