/*
 * A no-op article callback: invoking it with any ArticleView does nothing.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.models.view.ArticleView

internal object ArticleViewIgnoredCallback : (ArticleView) -> Unit {
    override fun invoke(article: ArticleView) = Unit
}
