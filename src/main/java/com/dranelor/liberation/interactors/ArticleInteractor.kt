/*
 * Fetches an article remotely and returns it parsed into business elements, or parses the locally
 * cached copy when the remote call fails. On success, onFetchArticleSuccess queues a cache write
 * and wraps the parsed article as Ok. On failure, the lookup passes Error so
 * getValueOrFallbackOnLocalDatabase reads the cache instead. Both paths share parseArticle, so
 * fresh and cached articles end with the same closing block.
 */
package com.dranelor.liberation.interactors

import androidx.annotation.VisibleForTesting
import com.dranelor.liberation.datasources.ArticleLocalDataSourceInterface
import com.dranelor.liberation.datasources.ArticleRemoteDataSourceInterface
import com.dranelor.liberation.datasources.FetchRawArticleResult
import com.dranelor.liberation.models.HtmlArticle
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.converter.HtmlArticleConverter
import com.dranelor.liberation.parser.ArticleBodyParser
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.ArticleBusinessBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.concurrent.Executor

class ArticleInteractor constructor(
    private val executor: Executor,
    private val remoteDataSource: ArticleRemoteDataSourceInterface,
    private val localDataSource: ArticleLocalDataSourceInterface
) : ArticleInteractorInterface {

    override suspend fun fetchArticle(ids: Pair<String, String>): ParsedArticle? {
        val result = remoteDataSource.getRawArticle(ids.first, articleFields)

        return when (result) {
            is FetchRawArticleResult.Success ->
                onFetchArticleSuccess(result, ids)
            is FetchRawArticleResult.Failed ->
                withContext(Dispatchers.IO) {
                    // The local read runs on the IO dispatcher. Passing Error forces the cache
                    // path, and a missing cached article yields null.
                    getValueOrFallbackOnLocalDatabase(ids, FetchArticleResult.Error)
                }
        }
    }

    private suspend fun onFetchArticleSuccess(
        rawArticle: FetchRawArticleResult.Success, ids: Pair<String, String>
    ): ParsedArticle? {
        // The cache timestamp prefers the update date, then the publication date, and uses the
        // current time only when both are null.
        val date =
            rawArticle.htmlArticle.updatingDate ?: rawArticle.htmlArticle.publicationDate ?: Date()
        // The write is queued on the executor and not awaited, so the parsed article can be
        // returned before it completes.
        executor.execute {
            // Stores the raw remote result, keyed by the fetched article's own ids.
            localDataSource.updateOrInsertLocalCacheArticle(
                Pair(rawArticle.htmlArticle.id, rawArticle.htmlArticle.idOldApi),
                date,
                rawArticle.result
            )
        }

        return getValueOrFallbackOnLocalDatabase(
            ids, FetchArticleResult.Ok(parseArticle(rawArticle.htmlArticle))
        )
    }

    /**
     * Returns the parsed article on success, otherwise falls back on the locally cached article.
     */
    @VisibleForTesting
    internal suspend fun getValueOrFallbackOnLocalDatabase(
        ids: Pair<String, String>, result: FetchArticleResult
    ): ParsedArticle? = when (result) {
        is FetchArticleResult.Ok -> result.parsedArticle
        is FetchArticleResult.Error ->
            localDataSource.getArticle(Pair(ids.first, ids.second))?.let {
                parseArticle(it)
            }
    }

    private fun parseArticle(article: HtmlArticle): ParsedArticle {
        val content = mutableListOf<ArticleBusinessElement>()
        article.content?.forEach {
            // A content item whose parse returns null adds nothing.
            content.addAll(ArticleBodyParser.parse(it) ?: mutableListOf())
        }
        // The closing marker is always appended, so an article with no content still yields one
        // element.
        content.add(ArticleBusinessBlock(ArticleBusinessBlock.Type.END_OF_ARTICLE))
        return HtmlArticleConverter.convert(article, content)
    }
}
