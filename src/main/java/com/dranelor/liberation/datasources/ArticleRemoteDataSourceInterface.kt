/*
 * Fetches one article by id and requested fields, as a FetchRawArticleResult.
 */
package com.dranelor.liberation.datasources

interface ArticleRemoteDataSourceInterface {
    suspend fun getRawArticle(articleId: String, fields: String): FetchRawArticleResult

}
