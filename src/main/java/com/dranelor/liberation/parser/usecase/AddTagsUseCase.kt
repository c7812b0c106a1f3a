/*
 * Appends a tags block to the end of the list when a tag list is present, returning the same
 * mutated list.
 */
package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.decoders.pojo.TagPojo
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.html.ArticleBusinessTags

object AddTagsUseCase {

    fun execute(listTags: List<TagPojo>?, blocks: MutableList<ArticleBusinessElement>): MutableList<ArticleBusinessElement> {
        // Only null skips the block; an empty tag list still adds one.
        if (listTags != null) {
            blocks.add(ArticleBusinessTags(listTags))
        }
        return blocks
    }
}
