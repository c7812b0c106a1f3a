/*
 * HTML view holding a second mutable text, content2, empty by default, beside the inherited
 * content; liveContent is always null.
 */
package com.dranelor.liberation.parser.view.html

class ArticleViewHtmlFramed(content: String = "",
                            className: String? = null,
                            tagName: TagName,
                            type: Type = Type.UNDEFINED,
                            var content2:String = "") : ArticleViewHtml(content, className,null, tagName, type)
