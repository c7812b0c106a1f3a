/*
 * Carries the id pair, title, optional subtitle, url and web-view flag of a selected article.
 */
package com.dranelor.liberation.models.viewmodel

data class SelectedArticleData(
    val articleIds: Pair<String, String>,
    val title: String,
    val subtitle: String?,
    val url: String,
    val isWebView: Boolean
)
