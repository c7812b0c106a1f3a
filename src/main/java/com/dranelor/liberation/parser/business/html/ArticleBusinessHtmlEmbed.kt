package com.dranelor.liberation.parser.business.html

/**
 * Starts NOT_DISPLAYABLE unless a status is passed (null for embeds that have none); liveContent
 * is always null.
 */
class ArticleBusinessHtmlEmbed(
    content: String = "",
    className: String? = null,
    tagName: TagName,
    type: Type,
    var status: Status? = Status.NOT_DISPLAYABLE,
    var id: String?
) : ArticleBusinessHtml(content, className, tagName, null, type)

{
    enum class Status {
        DISPLAYABLE, NOT_DISPLAYABLE
    }
}
