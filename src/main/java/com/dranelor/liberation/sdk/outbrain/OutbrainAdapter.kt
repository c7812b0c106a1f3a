/*
 * Adapter contract for attaching a nullable smart-feed manager and receiving new feed counts.
 */
package com.dranelor.liberation.sdk.outbrain

interface OutbrainAdapter {

    fun setOBSmartFeed(articleManager: OutbrainArticleManager?)
    fun onSmartFeedReceived(newFeedCount: Int)
}
