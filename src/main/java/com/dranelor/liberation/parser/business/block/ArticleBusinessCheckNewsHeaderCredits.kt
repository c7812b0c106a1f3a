/*
 * Article block that holds a single credit line as text.
 */
package com.dranelor.liberation.parser.business.block

data class ArticleBusinessCheckNewsHeaderCredits(
    val credit: String
) : ArticleBusinessBlock()
