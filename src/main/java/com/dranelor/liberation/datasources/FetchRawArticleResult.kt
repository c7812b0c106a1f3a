/*
 * Failed carries nothing; Success holds the decoded article and the text it came from.
 */
package com.dranelor.liberation.datasources

import com.dranelor.liberation.models.HtmlArticle

sealed class FetchRawArticleResult {
    object Failed : FetchRawArticleResult()
    data class Success(val htmlArticle: HtmlArticle, val result: String) : FetchRawArticleResult()
}
