/*
 * Node holding plain string items, whose tag is always LIST.
 */
package com.dranelor.liberation.parser.business.html

class ArticleBusinessHtmlList(val items: List<String>) : ArticleBusinessHtml(tagName = TagName.LIST)
