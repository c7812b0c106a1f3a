/*
 * A summary view of string items, tagged TagName.LIST just like ArticleViewList.
 */
package com.dranelor.liberation.parser.view.html

class ArticleViewSummary(
    val items: List<String>
) : ArticleViewHtml(tagName = TagName.LIST)
