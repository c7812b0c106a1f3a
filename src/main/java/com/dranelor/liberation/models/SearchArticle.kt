/*
 * Holds one search result's title, slug and publication date as plain text.
 */
package com.dranelor.liberation.models

data class SearchArticle(
    val title: String,
    val slug: String,
    val publicationDate: String
)
