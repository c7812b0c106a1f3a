/*
 * Declares the navigation actions that URL routing calls to open screens such as articles, tags,
 * authors, rubrics, the live feed and the newspaper. LiberationUrlTools.handleAppLink picks one of
 * these for each URL, and implementations decide how each screen is started.
 */
package com.dranelor.liberation.common.tools

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.dranelor.liberation.common.models.Rubric

interface DeepLinkHelperInterface {
    val deepLinkLiveEvent: MutableLiveData<String>
    fun launchArticleActivity(
        activity: Context,
        articleUrl: String
    )

    fun launchArticleActivityWithToken(
        activity: Context,
        articleUrl: String,
        token: String?
    )

    fun launchNewspaper(activity: Context)
    fun openSubscribeScreen(activity: Activity)
    fun launchArticleWebViewActivity(activity: Context, articleUrl: String)
    fun launchTagActivity(activity: Context, tagText: String, tagSlug: String, tagDescription: String)
    fun launchAuthorActivity(activity: Context, authorSlug: String)
    /**
     * handleAppLink calls this with a slug built from the URL path. A null result makes it either
     * open the web view or do nothing.
     */
    fun getRubric(rubricSlug: String?): Rubric?
    fun launchRubric(activity: Context, slug: String?)
    fun sendContactMail(activity: Activity)
    fun launchLive(activity: Context)
    fun launchSearch(activity: Context)
    fun launchPayFull(activity: Context)
    fun launchBill(activity: Activity, subscriptionId: String)
    fun launchAskQuestionCheckNews(activity: Context)
    fun launchNotifications(activity: Context)
    fun launchAppRatingFlow(activity: Context)
}
