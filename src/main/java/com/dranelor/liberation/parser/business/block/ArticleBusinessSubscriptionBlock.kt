/*
 * Data block passing Type.ABO to ArticleBusinessBlock and carrying the article title.
 */
package com.dranelor.liberation.parser.business.block

data class ArticleBusinessSubscriptionBlock(val articleTitle: String) : ArticleBusinessBlock(Type.ABO)
