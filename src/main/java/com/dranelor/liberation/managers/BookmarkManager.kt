/*
 * Toggles an article's favorite state and reports failures. deleteOrAddFavorite picks delete or
 * add from the state the caller passes in. Adding fetches the raw article remotely, checks its
 * title and date, writes it locally on the IO dispatcher and then sends an analytics event. A
 * failed fetch, an empty title or a missing date posts true on one error event, which callers read
 * through observeError. The read queries hand back the local data source's LiveData unchanged.
 */
package com.dranelor.liberation.managers

import androidx.lifecycle.LiveData

import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.datasources.ArticleLocalDataSourceInterface
import com.dranelor.liberation.datasources.ArticleRemoteDataSourceInterface
import com.dranelor.liberation.datasources.FetchRawArticleResult
import com.dranelor.liberation.datasources.HasArticleBeenReadResult
import com.dranelor.liberation.datasources.IsInFavoriteResult
import com.dranelor.liberation.interactors.articleFields
import com.dranelor.liberation.models.HtmlArticle

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext

/**
 * PersistenceManger used to save/delete favorite article
 */

class BookmarkManager constructor(
    private val localDataSourceInterface: ArticleLocalDataSourceInterface,
    private val remoteDataSourceInterfaceImpl: ArticleRemoteDataSourceInterface
) {

    /**
     * Errors are sent with postValue, so they can be reported from any thread.
     */
    private val isInFavoriteError = LiveEvent<Boolean>()

    val observeError: LiveData<Boolean>
        get() = isInFavoriteError

    fun isInFavorite(articleIds: Pair<String, String>): LiveData<IsInFavoriteResult> =
        localDataSourceInterface.isInFavorite(articleIds)

    fun hasArticleBeenRead(articleIds: Pair<String, String>): LiveData<HasArticleBeenReadResult> =
        localDataSourceInterface.hasArticleBeenRead(articleIds)


    val coroutineScope = MainScope()


    suspend fun deleteOrAddFavorite(
        articleIds: Pair<String, String?>,
        isUserFavorite: Boolean,
        hasArticleBeenRead: Boolean
    ) {

        // Only articleIds.first reaches the data sources; the second element is never read here.
        if (isUserFavorite) {
            deleteFromFavorite(articleIds)
        } else {
            addFavorite(articleIds, hasArticleBeenRead)
        }

    }

    private suspend fun addFavorite(articleIds: Pair<String, String?>, hasArticleBeenRead: Boolean) {

        when (val result = remoteDataSourceInterfaceImpl.getRawArticle(
            articleIds.first,
            articleFields
        )) {

            is FetchRawArticleResult.Failed -> {
                isInFavoriteError.postValue(true)
            }

            is FetchRawArticleResult.Success -> {
                saveFavorite(articleIds, result.htmlArticle, result.result, hasArticleBeenRead)
            }

        }
    }

    private suspend fun saveFavorite(
        articleIds: Pair<String, String?>,
        htmlArticle: HtmlArticle,
        rawResponse: String,
        hasArticleBeenRead: Boolean
    ) {

        val title = htmlArticle.title
        // The updating date wins when both exist; for example, an article with both a publication
        // date and an updating date is stored under its updating date.
        val date: Date? =
            htmlArticle.updatingDate ?: htmlArticle.publicationDate

        // Nothing is written when this check fails, so the article stays out of favorites.
        if (title.isEmpty() || date == null) {
            isInFavoriteError.postValue(true)
            return
        }

        // The insert, which stores the raw response, date and read flag, runs before addInFavorite
        // marks the same id.
        withContext(Dispatchers.IO) {
            localDataSourceInterface.insert(articleIds.first, date, rawResponse, hasArticleBeenRead)
            localDataSourceInterface.addInFavorite(articleIds.first)
        }

        // Runs only after both writes finish, back on the caller's context.
        BatchManager.sendEvent(BatchManager.BatchEvent.SAVED_ARTICLE, title)
    }

    private suspend fun deleteFromFavorite(articleIds: Pair<String, String?>) {
        withContext(Dispatchers.IO) {
            localDataSourceInterface.deleteFromFavorite(articleIds.first)
        }
    }

    private suspend fun deleteFavorite(articleIds: Pair<String, String>) {
        withContext(Dispatchers.IO) {
            localDataSourceInterface.deleteFavorite(articleIds)
        }
    }

}
