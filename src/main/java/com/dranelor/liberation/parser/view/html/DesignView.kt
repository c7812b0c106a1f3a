/*
 * The visual variants for a view such as ArticleViewReadAlso, where DEFAULT is the initial value.
 */
package com.dranelor.liberation.parser.view.html

enum class DesignView {
    DEFAULT, CHECK_NEWS
}
