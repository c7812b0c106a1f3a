/*
 * Article HTML node that adds two label and value pairs, alternate and claim review, to the base
 * fields. Each pair defaults to empty strings, and live content is always passed as null.
 */
package com.dranelor.liberation.parser.business.html

class ArticleBusinessHtmlClaimReview(content: String = "",
                                     className: String? = null,
                                     tagName: TagName,
                                     type: Type = Type.UNDEFINED,
                                     var alternatelabel: String = "",
                                     var alternateValue: String = "",
                                     var claimReviewLabel: String = "",
                                     var claimReviewValue: String = "") :
    ArticleBusinessHtml(content, className, tagName, null, type)
