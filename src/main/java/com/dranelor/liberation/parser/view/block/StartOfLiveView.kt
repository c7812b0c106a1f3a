/*
 * Article block holding only a nullable publication date, which alone decides its equality.
 */
package com.dranelor.liberation.parser.view.block

data class StartOfLiveView(val publicationDate: String?) : ArticleViewBlock()
