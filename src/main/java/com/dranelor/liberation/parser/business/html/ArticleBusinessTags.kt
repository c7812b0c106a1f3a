/*
 * Wraps a list of tag records as an article block that becomes ArticleViewTags when converted.
 */
package com.dranelor.liberation.parser.business.html

import com.dranelor.liberation.decoders.pojo.TagPojo
import com.dranelor.liberation.parser.business.block.ArticleBusinessBlock

data class ArticleBusinessTags(val tags: List<TagPojo>) : ArticleBusinessBlock()
