/*
 * Describes an in-article ad banner placed by paragraph number and repeat interval, keeping the
 * parent's default feed placement.
 */
package com.dranelor.liberation.firebase.objects

class ArticleGoogleAdBanner(type: String,
                            formatId: String,
                            val afterParagraph: Int,
                            val everyXParagraph: Int)
    : GoogleAdBanner(type, formatId)
