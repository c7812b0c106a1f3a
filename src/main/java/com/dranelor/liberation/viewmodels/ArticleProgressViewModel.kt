/*
 * Counts article body elements, HTML blocks and Melsadex ad blocks, to work out reading progress.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.ViewModel
import com.dranelor.liberation.parser.view.ArticleViewElement
import com.dranelor.liberation.parser.view.block.ArticleViewMelsadex
import com.dranelor.liberation.parser.view.html.ArticleViewHtml

class ArticleProgressViewModel: ViewModel() {
    /**
     * Only HTML and Melsadex elements count as body elements.
     */
    fun getTotalCountBodyElement(contentArticle: List<ArticleViewElement>): Int =
        contentArticle.count { it is ArticleViewHtml || it is ArticleViewMelsadex }

    /**
     * subList excludes the position itself: for [Html, Other, Melsadex] with position 2, only Html
     * counts, giving 1. A null list gives 0; a position past the size throws.
     */
    fun getCountBodyElementUntilPosition(elements: List<ArticleViewElement>?, position: Int): Int =
        elements?.run { getTotalCountBodyElement(elements.subList(0,position))} ?:0

}
