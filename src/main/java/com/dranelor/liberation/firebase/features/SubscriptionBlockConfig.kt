/*
 * Gives the fraction of an article shown before the subscription block, read from remote config.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.SubscriptionBlockConfigInterface

class SubscriptionBlockConfig(private val rc: FirebaseRCInterface) : SubscriptionBlockConfigInterface {

    override fun getPercentageOfArticleBeforeSubscriptionBlock(): Double {
        return rc.firebaseValueManager
            .doubleValue("and_percentage_of_article_before_subscription_block")
            ?.takeIf { value -> 0 <= value && value <= 1 }
            ?: 0.3
    }
}
