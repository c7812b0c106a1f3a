/*
 * Adapts a delivered list of tag previews into an article build by forwarding captured article
 * state to ArticleViewModel.buildArticleWithElements.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.view.Block

/**
 * Builds the article once the selected tag's previews arrive, passing them through as
 * playlistArticles.
 */
internal class ArticlesFromTagCallback(
    private val viewModel: ArticleViewModel,
    private val article: ParsedArticle?,
    private val isPremium: Boolean,
    private val userIsNotPremium: Boolean,
    private val token: String,
    private val selectedTagDisplayText: String,
    private val selectedTagSlug: String,
) : (List<Block.ArticlePreviewView>) -> Unit {
    /**
     * Each call starts a new build; only playlistArticles varies with the delivered list, and
     * userIsNotPremium is passed as userSubscribedFromThisArticle.
     */
    override fun invoke(articlesFromTag: List<Block.ArticlePreviewView>) {
        viewModel.buildArticleWithElements(
            article = article,
            isPremium = isPremium,
            userSubscribedFromThisArticle = userIsNotPremium,
            token = token,
            playlistArticles = articlesFromTag,
            selectedTag = selectedTagDisplayText,
            folderSlug = selectedTagSlug,
        )
    }
}
