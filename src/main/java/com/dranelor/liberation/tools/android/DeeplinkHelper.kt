/*
 * Routes deeplinks and opens the app's screens behind a shared navigation interface.
 * handleDeeplink publishes a URI on a LiveData that consumers observe. If the value becomes null
 * within 500 ms, the launcher fallback is cancelled; otherwise the launcher is started. The other
 * members map each interface call onto one activity launcher, one rubric lookup or one helper.
 */
package com.dranelor.liberation.tools.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.AuthorActivity
import com.dranelor.liberation.activities.CheckNewsQuestionFlowActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.activities.LauncherActivity
import com.dranelor.liberation.activities.NotificationsActivity
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.activities.RubricPagerActivity
import com.dranelor.liberation.activities.SearchActivity
import com.dranelor.liberation.activities.TagActivity
import com.dranelor.liberation.common.AccountFlowFrom
import com.dranelor.liberation.common.Navigation
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.common.tools.DeepLinkHelperInterface
import com.dranelor.liberation.common.tools.android.launchStandardTab
import com.dranelor.liberation.managers.RubricManager
import com.dranelor.liberation.tools.InAppReview
import com.dranelor.liberation.tools.MailHelper
import com.dranelor.liberation.viewmodels.BillingFlowViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The deep link helper is referred to under both spellings.
 */
typealias DeepLinkHelper = DeeplinkHelper

/**
 * Singleton for the whole process, so the deeplink LiveData and its pending value are shared by
 * every caller.
 */
object DeeplinkHelper: DeepLinkHelperInterface, KoinComponent {

    /**
     * Consumers get this through deepLinkLiveEvent and are expected to set it to null once they
     * have handled a URI, which is what cancels the fallback.
     */
    private val deeplink = MutableLiveData<String>()

    /**
     * Uses observeForever, which LiveData requires on the main thread, so this should be called
     * from the main thread.
     */
    fun handleDeeplink(
        context: Context,
        uri: String
    ) {
        // The no-argument Handler binds to the calling thread's looper, so both delayed tasks run
        // on that thread.
        val handler = Handler()

        // Falls back to the launcher if nobody consumes the deeplink in time
        val runnable = object : Runnable {
            override fun run() {
                context.startActivity(Intent(context, LauncherActivity::class.java).also {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }

        // Only a null value cancels the fallback; a second non-null URI arriving in the window
        // does not.
        val observer = object : Observer<String?> {
            override fun onChanged(url: String?) {
                if (url == null) {
                    handler.removeCallbacks(runnable)
                }
            }
        }
        deeplink.observeForever(observer)

        // postValue delivers asynchronously on the main thread, so the observer sees the URI first
        // and a later null only after a consumer clears it.
        deeplink.postValue(uri)

        // Both tasks share the 500 ms delay, and the fallback is queued first, so it runs before
        // the observer is removed unless already cancelled.
        handler.postDelayed(runnable, 500)
        handler.postDelayed({ deeplink.removeObserver(observer) }, 500)
    }

    fun handleDeepLink(context: Context, uri: String) = handleDeeplink(context, uri)

    /**
     * Plain substring test, so a URI containing either prefix anywhere, such as a query parameter,
     * also counts.
     */
    fun isDeeplink(uri: String) =
        setOf("liberation://article",  "liberation://subscribe").any { uri.contains(it) }

    override fun launchArticleActivity(activity: Context, articleUrl: String) {
        ArticleActivity.launch(activity, articleUrl)
    }

    /**
     * Without a token the article opens as a plain link.
     */
    override fun launchArticleActivityWithToken(activity: Context, articleUrl: String, token: String?) {
        if (token == null) {
            ArticleActivity.launch(activity, articleUrl)
        } else {
            ArticleActivity.launch(activity, articleUrl, token)
        }
    }

    override fun launchPayFull(activity: Context) {
        PaywallFullActivity.launch(activity)
    }

    override val deepLinkLiveEvent: MutableLiveData<String>
        get() = deeplink

    /**
     * First rubric whose slug equals the argument; a null slug matches only a rubric whose slug is
     * itself null.
     */
    override fun getRubric(rubricSlug: String?): Rubric? =
        RubricManager.getRubricList().firstOrNull { it.slug == rubricSlug }

    /**
     * When no rubric matches the slug, nothing is launched; webview rubrics open their URL in a
     * tab instead of the pager.
     */
    override fun launchRubric(activity: Context, slug: String?) {
        val rubricList = RubricManager.getRubricList()
        rubricList.firstOrNull { it.slug == slug }?.run {
            if (isWebview) {
                launchStandardTab(activity, url)
            } else {
                RubricPagerActivity.launch(
                    activity,
                    this
                )
            }
        }
    }

    override fun launchNewspaper(activity: Context) {
        HomeActivity.launchAtNewspaperPosition(activity)
    }

    override fun openSubscribeScreen(activity: Activity) {
        Navigation.goToRegister(activity, AccountFlowFrom.UNKNOWN)
    }

    override fun launchArticleWebViewActivity(activity: Context, articleUrl: String) {
        ArticleActivity.launchWebView(activity, articleUrl)
    }

    override fun launchTagActivity(activity: Context, tagText: String, tagSlug: String, tagDescription: String) {
        TagActivity.launch(activity, tagText, tagSlug, tagDescription)
    }

    override fun launchAuthorActivity(activity: Context, authorSlug: String) {
        AuthorActivity.launch(activity, authorSlug)
    }

    override fun sendContactMail(activity: Activity) {
        MailHelper().launchContactMail(activity)
    }

    override fun launchLive(activity: Context) {
        HomeActivity.launchOnLiveView(activity)
    }

    override fun launchSearch(activity: Context) {
        SearchActivity.launch(activity)
    }

    /**
     * Resolves the billing view model from Koin on every call rather than keeping one.
     */
    override fun launchBill(activity: Activity, subscriptionId: String) {
        get<BillingFlowViewModel>().launch(activity, subscriptionId)
    }

    override fun launchAskQuestionCheckNews(activity: Context) {
        CheckNewsQuestionFlowActivity.launch(activity)
    }

    override fun launchNotifications(activity: Context) {
        NotificationsActivity.launch(activity)
    }

    /**
     * The review flow needs an activity; from any other context nothing is asked.
     */
    override fun launchAppRatingFlow(activity: Context) {
        if (activity is Activity) {
            InAppReview(activity).startReviewFlow(activity)
        }
    }
}
