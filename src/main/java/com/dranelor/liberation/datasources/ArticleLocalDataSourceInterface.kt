/*
 * Declares the local article store: raw article responses saved with an update date and read flag,
 * read and favourite status returned as LiveData, paged favourite blocks filtered by a
 * FilterState, and the cached preview list. Most calls identify an article by a pair of ids, while
 * insert, addInFavorite and deleteFromFavorite take one id. Writes report success as a Boolean.
 */
package com.dranelor.liberation.datasources

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.dranelor.liberation.database.dao.ArticleDao
import com.dranelor.liberation.decoders.ArticleDecoder
import com.dranelor.liberation.interactors.FilterState
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.HtmlArticle
import com.dranelor.liberation.models.view.Block
import java.util.Date

interface ArticleLocalDataSourceInterface {
    /**
     * Overriding implementations inherit this default, so a call without a decoder always gets a
     * fresh ArticleDecoder.
     */
    fun init(articleDao: ArticleDao, articleDecoder: ArticleDecoder = ArticleDecoder())

    fun insert(id: String, lastUpdatingDate: Date, rawResponse: String, hasBeenRead: Boolean): Boolean

    fun updateLocalCacheArticle(articleIds: Pair<String, String>, lastUpdatingDate: Date, rawResponse: String): Boolean

    fun updateOrInsertLocalCacheArticle(articleIds: Pair<String, String>, lastUpdatingDate: Date, rawResponse: String): Boolean

    suspend fun getArticle(articleIds: Pair<String, String>): HtmlArticle?

    fun hasArticleBeenRead(articleIds: Pair<String, String>): LiveData<HasArticleBeenReadResult>

    fun updateAnArticleHasBeenRead(articleIds: Pair<String, String>): Boolean

    fun addArticleList(articleList: List<ArticlePreview>)

    fun getHasBeenReadArticlesIds(): LiveData<List<String>>

    fun addInFavorite(articleId: String): Boolean

    fun deleteFromFavorite(articleId: String): Boolean

    fun isInFavorite(articleIds: Pair<String, String>): LiveData<IsInFavoriteResult>

    fun getFavorites(filterState: FilterState): LiveData<PagingData<Block>>

    fun getArticles(): LiveData<List<ArticlePreview>>

    fun deleteFavorite(articleIds: Pair<String, String>)

    fun deleteAllFavorites()
}
