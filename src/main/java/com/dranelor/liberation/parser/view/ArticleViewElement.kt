package com.dranelor.liberation.parser.view

/**
 * Base of every element shown in the article list (html views, blocks, live blocks).
 * hasGradient is copied from the business element by the converter; position is the element's
 * index in the article content, set by the view model before the content is posted, and keys the
 * embed web views kept by the adapter.
 */
abstract class ArticleViewElement {
    var hasGradient: Boolean = false
    var position: Int = 0
}
