/*
 * Declares news feed settings: a switch, feed and item URLs, an item count, in-feed placement and
 * an opinion footer.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.InFeedSectioned

interface NewsFeedConfigInterface {
    fun isActivated(): Boolean
    fun fetchWebsiteNewsFeedUrl(): String
    fun fetchWebsiteNewsFeedItemUrl(): String
    fun fetchNumberItemToDisplay(): Int
    fun inFeedSectionedValue(): InFeedSectioned
    fun fetchOpinionFooter(): String
}
