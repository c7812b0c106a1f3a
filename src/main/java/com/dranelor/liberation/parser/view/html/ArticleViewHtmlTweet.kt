/*
 * Models an embedded tweet as an HTML view, typed TWEET by default, carrying an optional id and a
 * mutable display status that starts as NOT_DISPLAYABLE.
 */
package com.dranelor.liberation.parser.view.html

class ArticleViewHtmlTweet(content: String = "",
                           className: String? = null,
                           tagName: TagName,
                           type: Type = Type.TWEET,
                           var status : Status = Status.NOT_DISPLAYABLE,
                           var id: String?)
    : ArticleViewHtml(content, className, tagName = tagName, type = type) {
        enum class Status{
                DISPLAYABLE,
                NOT_DISPLAYABLE
        }
}
