/*
 * Reads and writes cached articles, and their favorite and read flags, in ArticleEntity. Most
 * lookups, updates and deletes match either the current articleId or the former-API id, so one
 * call covers both. The LiveData and PagingSource queries re-run when the table changes. The other
 * methods block the calling thread.
 */
package com.dranelor.liberation.database.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dranelor.liberation.database.entity.ArticleEntity
import java.util.Date

@Dao
interface ArticleDao {

    /**
     * REPLACE deletes any row with the same articleId and writes the new one, so isFavorite,
     * hasBeenRead and recordUpdateDate all come from the passed object.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(article: ArticleEntity) : Long

    /**
     * Matches only the current articleId. It returns the number of rows changed, which is 0 when
     * the article isn't cached, and it creates no row. The favorite flag is stored as 0 or 1.
     */
    @Query("""UPDATE ArticleEntity SET isFavorite = :favorite WHERE articleId = :articleId""")
    fun updateAsFavorite(articleId: String, favorite: Int) : Int

    /**
     * Emits null when neither id matches. If both ids match different rows, it emits the first row
     * SQLite returns.
     */
    @Query("""SELECT isFavorite FROM ArticleEntity WHERE articleId = :articleId OR articleIdOldApi = :articleIdOldApi""")
    fun isArticleInFavorite(articleId: String, articleIdOldApi: String) : LiveData<Int?>

    @Query("""SELECT hasBeenRead FROM ArticleEntity WHERE articleId = :articleId OR articleIdOldApi = :articleIdOldApi""")
    fun hasArticleBeenRead(articleId: String, articleIdOldApi: String) : LiveData<Int?>

    @Query("""UPDATE ArticleEntity SET hasBeenRead = 1 WHERE articleId = :articleId OR articleIdOldApi = :articleIdOldApi""")
    fun updateAsRead(articleId: String, articleIdOldApi: String) : Int

    @Query("""
        UPDATE ArticleEntity 
        SET response = :rawResponse,
            articleUpdateDate = :lastUpdatingDate
        WHERE articleId = :articleId OR articleIdOldApi = :articleIdOldApi
    """)
    /**
     * Rewrites only the body and article date; recordUpdateDate is kept, so the article keeps its
     * place in the favorites order.
     */
    fun updateLocalCacheArticle(articleId: String,
                                articleIdOldApi: String,
                                lastUpdatingDate: Date,
                                rawResponse: String) : Int

    @Query("""SELECT * FROM ArticleEntity WHERE articleId = :id OR articleIdOldApi = :idOldApi LIMIT 1""")
    fun getArticle(id: String, idOldApi: String) : ArticleEntity?

    @Query("""SELECT * FROM ArticleEntity WHERE isFavorite = 1 ORDER BY recordUpdateDate DESC""")
    fun fetchArticles() : LiveData<List<ArticleEntity>>

    @Query("""
        SELECT * FROM ArticleEntity 
        WHERE isFavorite = 1 AND hasBeenRead = :hasBeenRead
        ORDER BY recordUpdateDate DESC
        """)
    /**
     * Room binds the Boolean as 1 or 0 to match the stored flag.
     */
    fun fetchFavorites(hasBeenRead: Boolean): PagingSource<Int, ArticleEntity>

    @Query("""
        SELECT * FROM ArticleEntity 
        WHERE isFavorite = 1
        ORDER BY recordUpdateDate DESC
        """)
    fun fetchFavorites(): PagingSource<Int, ArticleEntity>

    /**
     * Deletes the whole row, so the read mark goes too, unlike deleteAllFavorites.
     */
    @Query("DELETE FROM ArticleEntity WHERE articleId = :id OR articleIdOldApi = :idOldApi")
    fun delete(id: String, idOldApi: String)

    /**
     * Un-bookmarks every article; the cached articles and their read marks stay.
     */
    @Query("UPDATE ArticleEntity SET isFavorite = 0")
    fun deleteAllFavorites()
    
    /**
     * Only current-API ids are returned, never the former-API ones.
     */
    @Query("""SELECT articleId FROM ArticleEntity WHERE hasBeenRead = 1""")
    fun fetchHasBeenReadArticles() : LiveData<List<String>>
}
