package com.dranelor.liberation.parser.view.block

import com.dranelor.liberation.parser.view.ArticleViewElement

/**
 * All about [ArticleBusinessBlock] representation on the view.
 *
 */
open class ArticleViewBlock(val type: Type = Type.UNDEFINED): ArticleViewElement() {

    /**
     * Possible type of [ArticleViewBlock]
     */
    enum class Type {
        OUTBRAIN,
        ABO,
        GOOGLE_AD,
        END_OF_ARTICLE,
        /**
         * START_OF_LIVE exists only on the view side; ArticleBusinessBlock.Type has no matching
         * constant.
         */
        START_OF_LIVE,
        UNDEFINED
    }
}
