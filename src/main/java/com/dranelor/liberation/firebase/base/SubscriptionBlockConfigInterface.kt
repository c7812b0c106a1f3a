/*
 * Returns, as a Double, the article percentage before the subscription block.
 */
package com.dranelor.liberation.firebase.base

interface SubscriptionBlockConfigInterface {
    fun getPercentageOfArticleBeforeSubscriptionBlock(): Double
}
