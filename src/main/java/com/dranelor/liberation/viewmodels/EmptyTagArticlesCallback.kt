/*
 * Counterpart to ArticlesFromTagCallback for the case where there are no tag previews to pass on;
 * invoking it runs the same build with the captured state.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.models.ParsedArticle

/**
 * Same build as ArticlesFromTagCallback, but takes no input and always passes an empty
 * playlistArticles list.
 */
internal class EmptyTagArticlesCallback(
    private val viewModel: ArticleViewModel,
    private val article: ParsedArticle?,
    private val isPremium: Boolean,
    private val userIsNotPremium: Boolean,
    private val token: String,
    private val selectedTagDisplayText: String,
    private val selectedTagSlug: String,
) : () -> Unit {
    /**
     * Takes no arguments, and the token, tag text and slug pass through unchanged, exactly as in
     * ArticlesFromTagCallback.
     */
    override fun invoke() {
        viewModel.buildArticleWithElements(
            article = article,
            isPremium = isPremium,
            userSubscribedFromThisArticle = userIsNotPremium,
            token = token,
            playlistArticles = emptyList(),
            selectedTag = selectedTagDisplayText,
            folderSlug = selectedTagSlug,
        )
    }
}
