/*
 * Appends a single Outbrain block to the end of the given list, mutating and returning that same
 * list.
 */
package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.ArticleBusinessBlock

object AddOutbrainUseCase {

    fun execute(orderedBlocks: MutableList<ArticleBusinessElement>): MutableList<ArticleBusinessElement> {
        orderedBlocks.add(ArticleBusinessBlock(ArticleBusinessBlock.Type.OUTBRAIN))
        return orderedBlocks
    }
}
