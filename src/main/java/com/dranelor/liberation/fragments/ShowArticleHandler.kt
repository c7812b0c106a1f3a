/*
 * Builds the article screen from an access decision: null does nothing, a slideshow is built from
 * its elements alone, and other articles are built with or without a tag playlist and may load
 * same-rubric articles.
 */
package com.dranelor.liberation.fragments

import com.dranelor.liberation.models.ParsedArticle

class ShowArticleHandler(private val article: ParsedArticle,
                         private val fragment: ArticleFragment,
                         private val token: String?,) :   (Boolean?) -> Unit{
    override fun invoke(show: Boolean?) {
        show?.let { showArticle ->

            if(article.isSlideShow) {
                fragment.articleViewModel.buildArticleWithElements(
                    article
                )
            } else {
                val tags = article.tags ?: emptyList()
                // Reads the flag left by the previous call, so after an earlier false decision a
                // true one gives displayAd true.
                val displayAd =
                    fragment.userIsNotPremium == true && showArticle
                // Articles with tags go through the tag fetch, and articles without tags are built
                // with an empty playlist.
                if (tags.isNotEmpty()) {
                    fragment.articleViewModel.fetchAndSelectTagArticles(
                        article = article,
                        isPremium = showArticle,
                        userIsNotPremium = displayAd,
                        token = token,
                        tags = tags
                    )
                } else {
                    fragment.articleViewModel.buildArticleWithElements(
                        article = article,
                        isPremium = showArticle,
                        userSubscribedFromThisArticle = displayAd,
                        token = token,
                        playlistArticles = emptyList()
                    )
                }
                // Same-rubric articles load when access is granted or when the article is not
                // premium.
                if (showArticle || !article.isPremium) {
                    fragment.articleViewModel.getArticlesOfSameRubric(
                        article.primarySectionUrl!!,
                        article.id,
                        article.url
                    )
                }
            }
            // Runs for slideshows too, so the next decision reads this result.
            fragment.userIsNotPremium = !showArticle
        }


    }
}
