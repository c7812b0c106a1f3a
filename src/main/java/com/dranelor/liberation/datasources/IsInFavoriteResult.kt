/*
 * Pairs an article id with whether that article is a favorite.
 */
package com.dranelor.liberation.datasources

data class IsInFavoriteResult(
    val isFavorite: Boolean,
    val articleId: String
)
