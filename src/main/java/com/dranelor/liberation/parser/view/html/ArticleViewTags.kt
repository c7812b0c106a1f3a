/*
 * Wraps decoded TagPojo entries as a block view, extending ArticleViewBlock rather than
 * ArticleViewHtml.
 */
package com.dranelor.liberation.parser.view.html

import com.dranelor.liberation.decoders.pojo.TagPojo
import com.dranelor.liberation.parser.view.block.ArticleViewBlock

data class ArticleViewTags(
    val data: List<TagPojo>
) : ArticleViewBlock()
