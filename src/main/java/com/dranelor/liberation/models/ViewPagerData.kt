package com.dranelor.liberation.models

/**
 * What the article pager opens with: the tapped article and the list it can swipe through.
 */
data class ViewPagerData(
    val selectedArticleData: ArticleViewData,
    val articleList: ArrayList<ArticleViewData>
)
