/*
 * HTML view that adds two mutable label and value pairs, alternate and claim review, each
 * defaulting to an empty string; it always passes null as liveContent to ArticleViewHtml.
 */
package com.dranelor.liberation.parser.view.html

class ArticleViewHtmlClaimReview(content: String = "",
                                className: String? = null,
                                tagName: TagName,
                                type: Type = Type.UNDEFINED,
                                var alternatelabel:String = "",
                                var alternateValue:String = "",
                                var claimReviewLabel:String = "",
                                var claimReviewValue:String = ""
                                ) : ArticleViewHtml(content, className,null, tagName, type)
