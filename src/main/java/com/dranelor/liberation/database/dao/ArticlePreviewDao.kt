/*
 * Paged reads, bulk replace-inserts, clearing and counting for the ArticlePreview table. The query
 * has no ORDER BY, so page order follows SQLite's row order. The PagingSource is invalidated when
 * rows change.
 */
package com.dranelor.liberation.database.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dranelor.liberation.models.ArticlePreview

@Dao
interface ArticlePreviewDao {
    @Query("SELECT * FROM ArticlePreview")
    fun getArticlePreviews() : PagingSource<Int, ArticlePreview>

    @Query("DELETE FROM ArticlePreview")
    suspend fun clearRepos()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMultipleArticlePreview(list : List<ArticlePreview>)

    @Query("SELECT COUNT(*) FROM ArticlePreview")
    suspend fun count() : Int

}
