package com.lanriria.analytics.models

/**
 * An internal search sent with a page tag: the searched words and how many results the page
 * shows.
 */
data class SearchData(
    val searchWords: String,
    val numberOfSearchResults: Int
)
