/*
 * Callback contract for reacting to a tap on an article preview block.
 */
package com.dranelor.liberation.adapters

import com.dranelor.liberation.models.view.Block

interface ArticleOnClickListener {
    fun onClick(article: Block.ArticlePreviewView)
}
