/*
 * Holds one article view element with a time label, optional title and author, a highlight flag
 * and its own nested view elements.
 */
package com.dranelor.liberation.parser.business.block

import com.dranelor.liberation.parser.view.ArticleViewElement

data class LiveBlock(val time: String,
                     val title: String?,
                     val author: String?,
                     val highlighted: Boolean,
                     val contentItems: List<ArticleViewElement>) : ArticleViewElement()
