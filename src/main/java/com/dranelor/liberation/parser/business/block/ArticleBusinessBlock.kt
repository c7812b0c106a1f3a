package com.dranelor.liberation.parser.business.block

import com.dranelor.liberation.parser.business.ArticleBusinessElement

/**
 * A [BusinessArticle] content block, like a banner or footer
 *
 * @param type [ArticleBusinessBlock]'s Type type
 * @sample ArticleBusinessBlock.Type
 */
open class ArticleBusinessBlock(val type: Type = Type.UNDEFINED): ArticleBusinessElement() {

    /**
     * Possible type of article block
     */
    enum class Type {
        /**
         * Same constants as ArticleViewBlock.Type, except for START_OF_LIVE, which has no business
         * counterpart here.
         */
        OUTBRAIN,
        ABO,
        GOOGLE_AD,
        END_OF_ARTICLE,
        /**
         * UNDEFINED is the type used when no type is passed to the constructor.
         */
        UNDEFINED
    }
}
