/*
 * Ad banner placed in the feed, passing its section, article index and repeat interval unchanged
 * through to InFeedSectioned.
 */
package com.dranelor.liberation.firebase.objects

class PageGoogleAdBanner(type: String,
                           formatId: String,
                           section: Int,
                           afterArticle: Int,
                           everyXArticles: Int)
    : GoogleAdBanner(type, formatId, section, afterArticle, everyXArticles)
