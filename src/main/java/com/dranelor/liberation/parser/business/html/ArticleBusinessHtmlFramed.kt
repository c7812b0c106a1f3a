/*
 * Article HTML node with a second content string beside the base content. Live content is always
 * null, and the type defaults to UNDEFINED.
 */
package com.dranelor.liberation.parser.business.html

class ArticleBusinessHtmlFramed(content: String = "",
                                var content2: String = "",
                                className: String? = null,
                                tagName: TagName,
                                type: Type  = Type.UNDEFINED) :
    ArticleBusinessHtml(content, className, tagName, null, type)
