/*
 * A list element's view: plain string items, tagged TagName.LIST.
 */
package com.dranelor.liberation.parser.view.html

data class ArticleViewList(
    val items: List<String>
) : ArticleViewHtml(tagName = TagName.LIST)
