/*
 * View-side block holding one already formatted check-news credits line.
 */
package com.dranelor.liberation.parser.view.block

data class ArticleViewCheckNewsHeaderCredits(val credit: String) : ArticleViewBlock()
