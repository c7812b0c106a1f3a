package com.dranelor.liberation.tools.android

import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.activities.LauncherActivity
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.activities.RubricPagerActivity
import com.dranelor.liberation.common.tools.DeeplinkHelperInterface
import com.dranelor.liberation.common.tools.android.launchStandardTab
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.managers.RubricManager

object DeeplinkHelper: DeeplinkHelperInterface {

    private val deeplink = MutableLiveData<String>()

    fun handleDeeplink(
        context: Context,
        uri: String
    ) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread.
        val handler = Handler()

        // Falls back to the launcher if nobody consumes the deeplink in time
        val runnable = object : Runnable {
            override fun run() {
                context.startActivity(Intent(context, LauncherActivity::class.java).also {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }

        // Setting the value to null marks the deeplink as handled and cancels the pending launcher
        // fallback. A new observer is registered on every call.
        deeplink.observeForever(
            object : Observer<String?> {
                override fun onChanged(url: String?) {
                    if (url == null) {
                        handler.removeCallbacks(runnable)
                    }
                }
            })

        deeplink.postValue(uri)

        // A consumer has 500 ms to clear the value before the launcher opens.
        handler.postDelayed(runnable, 500)
    }

    fun isDeeplink(uri: String) =
        setOf("liberation://article",  "liberation://subscribe").any { uri.contains(it) }

    override fun launchArticleActivity(context: Context, articleId: String) {
        ArticleActivity.launch(context, articleId)
    }

    override fun launchPayfull(context: Context) {
        PaywallFullActivity.launch(context)
    }

    override fun getDeeplinkLiveEvent() = deeplink

    /**
     * An unknown slug does nothing. Webview rubrics open in a tab; others open the pager with a
     * copy of the whole rubric list.
     */
    override fun launchRubric(context: Context, slug: String) {
        val rubricList = RubricManager.getRubricList(PrefDataSource)
        rubricList.firstOrNull { it.slug == slug }?.run {
            if (isWebview) {
                context.launchStandardTab(url)
            } else {
                RubricPagerActivity.launch(
                    context,
                    this,
                    ArrayList(rubricList)
                )
            }
        }
    }

    override fun lauchNewspaper(context: Context) {
        HomeActivity.launchAtNewspaperPosition(context)
    }
}
