/*
 * Loads a parsed article by an id pair, or null.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.models.ParsedArticle

interface ArticleInteractorInterface {
    suspend fun fetchArticle(ids: Pair<String, String>): ParsedArticle?
}
