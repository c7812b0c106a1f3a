/*
 * Callback contract that hands a clicked 2x2 article preview to its receiver.
 */
package com.dranelor.liberation.adapters

import com.dranelor.liberation.models.view.Block

interface Article2x2ClickListener {
    fun onClick(article: Block.ArticlePreviewView)
}
