package com.dranelor.liberation.article

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.allViews
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ArticleReadingTest {

    @After
    fun stopApp() = stopTestApp()

    /** The texts of every row of the article's list, scrolling it through as a reader would. */
    private fun bodyTexts(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).flatMap { position ->
        list.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        allViews(list).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
    }.distinct()

    private val app get() = RuntimeEnvironment.getApplication()

    /** The article screen, opened by id from a screen of the app (as a link or a notification does), and its list once filled. */
    private fun openBudgetArticle(): Pair<ArticleActivity, RecyclerView> {
        LocalServer.start()
        waitFor { FirebaseRC.baseApiContentConfig.baseContentUrl.takeIf { it.isNotEmpty() } }
        ArticleActivity.launch(Robolectric.buildActivity(Activity::class.java).setup().get(), "ACJIPLRHBACGTRNUV2Z7P3WL74")
        val activity = Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = waitFor {
            allViews(activity.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { list -> (list.adapter as? ConcatAdapter)?.adapters?.any { it is ArticleAdapter && it.itemCount > 0 } == true }
        }!!
        return activity to list
    }

    @Test
    fun anArticleOpenedByIdShowsItsBody() {
        val texts = bodyTexts(openBudgetArticle().second)
        assertTrue(texts.any { it.endsWith("Budget 2026 : le gouvernement engage sa responsabilité à l’Assemblée") })
        assertTrue(texts.any { it.contains("projet de loi de finances pour 2026") })
        assertTrue(texts.contains("Une motion de censure déposée dans la foulée"))
        assertTrue(texts.any { it.contains("Le pays ne peut pas rester sans budget.") })
    }

    @Test
    fun sharingTheArticleSendsAChooserWithItsUrl() {
        val article = openBudgetArticle().first
        // the share button acts once the shown article is known to the screen
        waitFor { article.requireViewById<View>(R.id.ibt_share).takeIf { it.isEnabled } }!!.performClick()
        val shared = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }!!
            .getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("ACJIPLRHBACGTRNUV2Z7P3WL74"))
    }
}
