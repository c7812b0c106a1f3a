/*
 * Holds one article's id, URL and its parsed content as an ordered list of view elements.
 */
package com.dranelor.liberation.models.view

import com.dranelor.liberation.parser.view.ArticleViewElement

data class ArticleView(val id: String, val url: String, val content: List<ArticleViewElement>)
