/*
 * Click handler for article previews that ignores the clicked block entirely.
 */
package com.dranelor.liberation.compose

import com.dranelor.liberation.models.view.Block

internal object AuthorTabsContentPreviewClick : (Block.ArticlePreviewView) -> Unit {
    override fun invoke(it: Block.ArticlePreviewView) {}
}
