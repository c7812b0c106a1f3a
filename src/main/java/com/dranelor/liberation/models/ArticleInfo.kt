package com.dranelor.liberation.models

/**
 * The pager entry built for an article (see Block.getArticleInfo).
 */
typealias ArticleInfo = ArticleViewData
