package com.dranelor.liberation.adapters

import com.dranelor.liberation.models.view.Block

/**
 * Declares the article tap callback; the adapters here pass only the article, so the flag stays
 * false.
 */
interface HomeOnClickListener {
    fun onClick(
        article: Block.ArticlePreviewView,
        generatedArticleViewPagerList: Boolean = false,
    )
}
