/*
 * HTML view whose type defaults to TWEET and liveContent is always null; id has no default, so
 * callers must pass it, even as null.
 */
package com.dranelor.liberation.parser.view.html

class ArticleViewHtmlEmbed(content: String = "",
                           className: String? = null,
                           tagName: TagName,
                           type: Type = Type.TWEET,
                           var status: Status = Status.NOT_DISPLAYABLE,
                           var id:String?):ArticleViewHtml(content,className,null,tagName,type){

    /**
     * Values for the mutable status field, which starts NOT_DISPLAYABLE unless given.
     */
    enum class Status {
        DISPLAYABLE,
        NOT_DISPLAYABLE;
    }
}
