/*
 * Exposes two remote-config review settings, each with a fallback when the value manager returns
 * null: review prompting is off, and the article-view threshold is 5.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.InAppReviewConfigInterface

class InAppReviewConfig(private var rc: FirebaseRCInterface) :
    InAppReviewConfigInterface {

    override fun isInAppReviewActivated(): Boolean {
        return rc.firebaseValueManager.boolValue("and_in_app_review_enabled")
            ?: false
    }

    override fun getCountArticleBeforeShowingInAppReview(): Int {
        return rc.firebaseValueManager.intValue("and_article_viewed_before_in_app_review")
            ?: 5
    }
}
