/*
 * Data block holding a single nullable publication date for a live view.
 */
package com.dranelor.liberation.parser.business.block

data class ArticleBusinessStartDateOfLiveView(val publicationDate: String?) : ArticleBusinessBlock()
