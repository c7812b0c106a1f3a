/*
 * Article HTML node with a nullable id. Live content is always null, and a type must be given.
 */
package com.dranelor.liberation.parser.business.html

class ArticleBusinessHtmlPodcast(
    content: String = "",
    className: String? = null,
    tagName: TagName,
    type: Type,
    var id: String?
) : ArticleBusinessHtml(content, className, tagName, null, type)
