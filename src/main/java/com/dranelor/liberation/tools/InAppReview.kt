/*
 * Runs the Play in-app review flow when the remote config enables it and the stored preferences
 * allow a request. startReviewFlow asks for ReviewInfo asynchronously and, on success, launches
 * the review from the given activity. Once that launch completes, successful or not, the article
 * count preference is set to -1.
 */
package com.dranelor.liberation.tools

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC

class InAppReview(context: Context) {

    private val tag = "InAppReview"
    private val reviewManager: ReviewManager = ReviewManagerFactory.create(context)

    fun startReviewFlow(activity: Activity) {
        // If either gate is false, no Play request is made and nothing is logged.
        if (FirebaseRC.inAppReviewConfig.isInAppReviewActivated() && PrefDataSource.canRequestUserForAppReview()){
            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.e(tag, "In app review request succeed")
                    val reviewInfo = task.result
                    showReviewDialog(activity, reviewInfo)
                } else {
                    Log.e(tag, "In app review request failed: ${task.exception?.message}")
                }
            }
        }
    }

    private fun showReviewDialog(activity: Activity, reviewInfo: ReviewInfo) {
        val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
        flow.addOnCompleteListener { result ->
            Log.e(tag, "In app review succeed: ${result.isSuccessful}")
            // Runs for any launch result, so -1 is stored even when the flow failed.
            setArticleCountBeforeInAppReview(-1)
        }
    }

    /**
     * Writes straight through to PrefDataSource; this class keeps no copy of the count.
     */
    fun setArticleCountBeforeInAppReview(articleCountBeforeInAppReview: Int) {
        PrefDataSource.setArticleCountBeforeInAppReview(articleCountBeforeInAppReview)
    }
}
