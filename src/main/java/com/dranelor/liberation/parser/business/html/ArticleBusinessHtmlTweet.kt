/*
 * Represents a tweet as an HTML element typed TWEET with an empty child list, and adds a mutable
 * display status, not displayable by default, plus a nullable id.
 */
package com.dranelor.liberation.parser.business.html

/**
 * Class to handle business logic tweet html element
 */
class ArticleBusinessHtmlTweet(
    content: String = "",
    className: String? = null,
    tagName: ArticleBusinessHtml.TagName,
    type: ArticleBusinessHtml.Type = ArticleBusinessHtml.Type.TWEET,
    status: Status = Status.NOT_DISPLAYABLE,
    id: String?
) : ArticleBusinessHtml(content,
    className,
    tagName,
    type = type,
    children = arrayListOf()) {

    enum class Status {
        DISPLAYABLE, NOT_DISPLAYABLE
    }

    var status: Status = status
    var id: String? = id
}
