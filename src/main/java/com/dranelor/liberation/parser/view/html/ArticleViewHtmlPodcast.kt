/*
 * HTML view with type defaulting to PODCAST, a required nullable id and null liveContent.
 */
package com.dranelor.liberation.parser.view.html

class ArticleViewHtmlPodcast(
    content: String = "",
    className: String? = null,
    tagName: TagName,
    type: Type = Type.PODCAST,
    var id:String?) : ArticleViewHtml(content, className,null, tagName, type)
