/*
 * Sealed result of loading an article: the two parsed cases expose the article through
 * parsedArticle, while the web view and not-found cases leave it null.
 */
package com.dranelor.liberation.models

sealed class ArticleViewModelResponse(val parsedArticle: ParsedArticle?) {
    data class ValidArticle(val article: ParsedArticle) : ArticleViewModelResponse(article)
    data class NotSupportedArticle(val article: ParsedArticle) : ArticleViewModelResponse(article)
    data class WebViewArticle(val articleUrl: String) : ArticleViewModelResponse(null)
    object NotFoundArticle : ArticleViewModelResponse(null)
}
