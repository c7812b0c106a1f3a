/*
 * Gives the article count before an in-app review, and its switch.
 */
package com.dranelor.liberation.firebase.base

interface InAppReviewConfigInterface {
    fun getCountArticleBeforeShowingInAppReview(): Int
    fun isInAppReviewActivated(): Boolean
}
