/*
 * Adds an ad type and format id to feed placement, with defaults of section 0, after_article 0 and
 * everyXArticles -1.
 */
package com.dranelor.liberation.firebase.objects

sealed class GoogleAdBanner(val type: String,
                            val formatId: String,
                            section: Int = 0,
                            after_article: Int = 0,
                            everyXArticles: Int = -1)
    : InFeedSectioned(section, after_article, everyXArticles)
