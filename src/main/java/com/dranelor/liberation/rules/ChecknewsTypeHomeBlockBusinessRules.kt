/*
 * Maps check-news previews to home-screen blocks, tagging each preview's view with the check-news
 * view-holder type; null input gives an empty list.
 */
package com.dranelor.liberation.rules

import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder

class ChecknewsTypeHomeBlockBusinessRules {

    fun apply(checknewsList: List<ArticlePreview>?): List<Block> {
        if (checknewsList == null) return ArrayList()

        val newArticleViews = checknewsList.map { checknews ->
            return@map checknews.articlePreviewView.also {
                it.typeViewHolder = TypeViewHolder.TYPE_CHECKNEWS
            }
        }

        return newArticleViews.toMutableList()
    }

}
