/*
 * Stores articles in a Room database as raw response strings and decodes them with ArticleDecoder
 * only when they are read. init must run before any other member, because the DAO and the decoder
 * are lateinit and reading them earlier throws. Reads wrap DAO queries in LiveData and map them
 * into previews or Block lists, skipping rows that fail to decode. Writes turn DAO return values
 * into Booleans by comparing them against -1 or 0.
 */
package com.dranelor.liberation.datasources

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.liveData
import androidx.paging.map
import com.dranelor.liberation.database.dao.ArticleDao
import com.dranelor.liberation.database.entity.ArticleEntity
import com.dranelor.liberation.decoders.ArticleDecoder
import com.dranelor.liberation.interactors.FilterState
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.HtmlArticle
import com.dranelor.liberation.models.converter.HtmlArticleToPreviewArticle
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.viewmodels.ListFavoritesBusinessRules
import java.util.Date

/**
 * insert treats a returned row id equal to this value, as a Long, as a failed insert.
 */
private const val ROOM_INVALID_ID = -1

object ArticleLocalDataSource : ArticleLocalDataSourceInterface {

    /**
     * Both fields are assigned only by init, and every query and decode below depends on them.
     */
    lateinit var articleDao: ArticleDao
    lateinit var articleDecoder: ArticleDecoder

    override fun init(articleDao: ArticleDao, articleDecoder: ArticleDecoder) {
        this.articleDao = articleDao
        this.articleDecoder = articleDecoder
    }

    /**
     * Both halves of the pair go to the DAO to locate the row, and the stored response is decoded
     * on demand.
     */
    override suspend fun getArticle(articleIds: Pair<String, String>): HtmlArticle? {
        return articleDecoder.decodeArticle(
            articleDao.getArticle(articleIds.first, articleIds.second)?.response
        )
    }

    /**
     * Each page holds 20 rows, the first load is also 20, and at most 100 items are kept in
     * memory, with no placeholders. Every entity is decoded twice, once to filter and once to map,
     * so the !! below relies on the same response decoding the same way both times.
     */
    override fun getFavorites(filterState: FilterState): LiveData<PagingData<Block>> {
        return (
                // Create a PagingSource
            Pager(
                PagingConfig(
                    pageSize = 20,
                    enablePlaceholders = false,
                    initialLoadSize = 20,
                    maxSize = 100
                ),
                initialKey = 1
            ) {
                // The lambda builds a new PagingSource whenever the Pager asks for one, picking
                // the DAO query from the filter. NO_FILTER uses the no-argument query, and the
                // other two pass the read flag as true or false.
                when (filterState) {
                    FilterState.NO_FILTER -> articleDao.fetchFavorites()
                    FilterState.ONLY_READ -> articleDao.fetchFavorites(true)
                    FilterState.NOT_READ -> articleDao.fetchFavorites(false)
                }
            }.liveData
        ).map { favoritesDB ->
            favoritesDB.filter { entity ->
                articleDecoder.decodeArticleForFavorites(entity.response) != null
                // case of error it shouldn't display the article.
            }.map {
                articleDecoder.decodeArticleForFavorites(it.response)!!
            }
        }.map { blocks ->
            val previewArticles = blocks.map { article ->
                HtmlArticleToPreviewArticle().convert(article)
            }
            // The business rules turn the page's previews into the Block items the list shows.
            ListFavoritesBusinessRules().apply(previewArticles)
        }

    }

    override fun getHasBeenReadArticlesIds(): LiveData<List<String>> {
        return articleDao.fetchHasBeenReadArticles()
    }

    /**
     * A new row always starts as not favorite. The result is false only when the DAO returns -1 as
     * the row id.
     */
    override fun insert(
        id: String,
        lastUpdatingDate: Date,
        rawResponse: String,
        hasBeenRead: Boolean,
    ): Boolean {
        return articleDao.insert(
            ArticleEntity(
                id = id,
                isFavorite = false,
                hasBeenRead = hasBeenRead,
                response = rawResponse,
                articleUpdateDate = lastUpdatingDate
            )
        ) != ROOM_INVALID_ID.toLong()
    }

    /**
     * Only a query result of exactly 1 counts as favorite, so 0 or any other value gives false.
     * The result carries only the first id of the pair.
     */
    override fun isInFavorite(articleIds: Pair<String, String>): LiveData<IsInFavoriteResult> {
        return articleDao.isArticleInFavorite(articleIds.first, articleIds.second).map { queryResult ->
            IsInFavoriteResult(
                isFavorite = queryResult == 1,
                articleId = articleIds.first
            )
        }
    }

    /**
     * This follows the same rule as isInFavorite: a query result of 1 means read.
     */
    override fun hasArticleBeenRead(articleIds: Pair<String, String>): LiveData<HasArticleBeenReadResult> {
        return articleDao.hasArticleBeenRead(articleIds.first, articleIds.second).map { queryResult ->
            HasArticleBeenReadResult(
                hasBeenRead = queryResult == 1,
                articleId = articleIds.first
            )
        }
    }

    /**
     * Any non-negative update count counts as success, so updating zero rows also returns true.
     */
    override fun addInFavorite(articleId: String): Boolean {
        return articleDao.updateAsFavorite(articleId, favorite = 1) >= 0
    }

    override fun deleteFromFavorite(articleId: String): Boolean {
        return articleDao.updateAsFavorite(articleId, favorite = 0) >= 0
    }


    /**
     * This is not paged. The whole list is decoded on each emission, with the same filter-then-map
     * double decode used for favorites.
     */
    override fun getArticles(): LiveData<List<ArticlePreview>> {
        return articleDao.fetchArticles().map { articlesDB ->
             articlesDB
                 .filter { entity ->
                     articleDecoder.decodeArticle(entity.response) != null
                     // case of error it shouldn't display the article.
                 }
                 .map {
                     articleDecoder.decodeArticle(it.response)!!
                 }
            }.map { blocks ->
            blocks.map { article ->
                HtmlArticleToPreviewArticle().convert(article)
            }
        }
    }

    override fun addArticleList(articleList: List<ArticlePreview>) {
        TODO("Not yet implemented")
    }

    /**
     * Success follows the same rule: any update count of 0 or more returns true.
     */
    override fun updateAnArticleHasBeenRead(articleIds: Pair<String, String>): Boolean {
        return articleDao.updateAsRead(
            articleIds.first,
            articleIds.second
        ) >= 0
    }

    /**
     * Only the date and the raw response are rewritten, so the favorite and read flags stay as
     * they were.
     */
    override fun updateLocalCacheArticle(
        articleIds: Pair<String, String>,
        lastUpdatingDate: Date,
        rawResponse: String,
    ): Boolean {
        return articleDao.updateLocalCacheArticle(
            articleIds.first,
            articleIds.second,
            lastUpdatingDate,
            rawResponse = rawResponse
        ) >= 0
    }

    override fun deleteFavorite(articleIds: Pair<String, String>) {
        articleDao.delete(articleIds.first, articleIds.second)
    }

    override fun deleteAllFavorites() {
        articleDao.deleteAllFavorites()
    }

    /**
     * Saves the response in the local DB, updating the cached article if it exists
     * or inserting it otherwise.
     */
    override fun updateOrInsertLocalCacheArticle(
        articleIds: Pair<String, String>,
        lastUpdatingDate: Date,
        rawResponse: String,
    ): Boolean {
        // The existence check decides the path. An existing row keeps its flags, and a new row is
        // inserted as unread and not favorite.
        val articleEntity: ArticleEntity? = articleDao.getArticle(articleIds.first, articleIds.second)
        if (articleEntity != null) {
            return updateLocalCacheArticle(
                articleIds,
                lastUpdatingDate,
                rawResponse,
            )
        }

        return insert(
            id = articleIds.first,
            lastUpdatingDate = lastUpdatingDate,
            rawResponse = rawResponse,
            hasBeenRead = false
        )
    }

}
