package com.dranelor.liberation.views.favorite

/**
 * The [BookmarkScreen] define all possible screen for bookmark feature.
 *
 * @param HOME When user bookmark/debookmark an article from the AllArticlesFragment
 * @param ARTICLE When a user bookmark/debookmark an article from the ArticleFragment
 * @param LIST When user access to to the BookmarkListFragment
 */
enum class BookmarkScreen {
    HOME,
    ARTICLE,
    /**
     * LIST means opening the bookmark list itself, not toggling a bookmark as in HOME and ARTICLE.
     */
    LIST
}
