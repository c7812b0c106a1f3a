package com.dranelor.liberation.parser.view.block

/**
 * Used for paywall
 */
data class ArticleViewSubscriptionBlock(val articleTitle: String) : ArticleViewBlock(Type.ABO)
