/*
 * Robolectric tests drive the article screen end to end against a local server. Each test starts
 * the server and waits for the loaded settings. It then launches ArticleActivity from a bare host
 * activity and builds the screen from the intent that launch recorded. Helpers scroll the
 * article's RecyclerView one position at a time, idling the main looper so rows bind, and then
 * read the shown TextViews or WebViews. stopTestApp runs after every test.
 */
package com.dranelor.liberation.article

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.allViews
import com.dranelor.liberation.fragments.ArticleDisplayParamsFragment
import com.dranelor.liberation.fragments.ArticleImageFullScreenFragment
import com.dranelor.liberation.models.ArticleViewData
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.google.android.material.slider.Slider
import androidx.appcompat.widget.SwitchCompat
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Robolectric supplies the Android framework on the JVM, so activities, views, WebView shadows and
 * the main looper run without a device.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleReadingTest {

    /**
     * Runs after every test, pass or fail; the same helper closes the other test classes of the
     * app.
     */
    @After
    fun stopApp() = stopTestApp()

    /** The texts of every row of the article's list, scrolling it through as a reader would. */
    private fun bodyTexts(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).flatMap { position ->
        list.scrollToPosition(position)
        // Idling the main looper lets the scroll lay out and bind the rows at that position before
        // their views are read.
        ShadowLooper.idleMainLooper()
        // Only shown views count, so detached or recycled rows still in the hierarchy are skipped;
        // distinct() then drops texts collected at several neighbouring scroll positions.
        allViews(list).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
    }.distinct()

    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The article screen, opened by id from a screen of the app (as a link or a notification does), and its list once filled. */
    private fun openBudgetArticle(): Pair<ArticleActivity, RecyclerView> = openArticle("ACJIPLRHBACGTRNUV2Z7P3WL74")

    private fun openArticle(id: String): Pair<ArticleActivity, RecyclerView> {
        // Launch starts no activity by itself under Robolectric: the intent it sends is picked up
        // as nextStartedActivity and built below, so the screen gets the same extras a real start
        // would pass.
        ArticleActivity.launch(startServer(), id)
        val activity = Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The lambda yields null until some list's ConcatAdapter holds an ArticleAdapter with at
        // least one row; the !! fails the test if no such list appears.
        val list = waitFor {
            allViews(activity.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { list -> (list.adapter as? ConcatAdapter)?.adapters?.any { it is ArticleAdapter && it.itemCount > 0 } == true }
        }!!
        return activity to list
    }

    /** The local server, the settings loaded, and a screen of the app to start others from. */
    private fun startServer(): Activity {
        LocalServer.start()
        // Waits until the settings give a non-empty base content URL before any screen is opened.
        waitFor { FirebaseRC.baseApiContentConfig.baseContentUrl.takeIf { it.isNotEmpty() } }
        // A bare Activity, fully set up, is the screen that the launch helpers start others from.
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** The shown row text that contains [part], scrolling the list to it. */
    private fun shownText(list: RecyclerView, part: String): TextView = waitFor {
        (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { position ->
            list.scrollToPosition(position)
            ShadowLooper.idleMainLooper()
            // firstNotNullOfOrNull stops at the first position whose shown TextView contains part,
            // leaving the list scrolled there.
            allViews(list).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.contains(part) }
        }
    }!!

    @Test
    fun anArticleOpenedByIdShowsItsBody() {
        val texts = bodyTexts(openBudgetArticle().second)
        // endsWith allows other text before the headline in the same view.
        assertTrue(texts.any { it.endsWith("Budget 2026 : le gouvernement engage sa responsabilité à l’Assemblée") })
        assertTrue(texts.any { it.contains("projet de loi de finances pour 2026") })
        // Exact match: the subheading must be a row text by itself, not part of a paragraph.
        assertTrue(texts.contains("Une motion de censure déposée dans la foulée"))
        assertTrue(texts.any { it.contains("Le pays ne peut pas rester sans budget.") })
    }

    @Test
    fun sharingTheArticleSendsAChooserWithItsUrl() {
        val article = openBudgetArticle().first
        // the share button acts once the shown article is known to the screen
        waitFor { article.requireViewById<View>(R.id.ibt_share).takeIf { it.isEnabled } }!!.performClick()
        // The chooser's EXTRA_INTENT carries the ACTION_SEND intent whose text must name the
        // article id.
        val shared = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }!!
            .getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("ACJIPLRHBACGTRNUV2Z7P3WL74"))
    }

    @Test
    fun theDisplaySheetResizesTheArticleTextAndKeepsTheChoice() {
        val (article, list) = openBudgetArticle()
        // The paragraph's size before any change, the baseline for the later comparison.
        val before = shownText(list, "projet de loi de finances pour 2026").textSize
        fun openSheet(screen: ArticleActivity): View {
            waitFor { screen.requireViewById<View>(R.id.ibt_theme).takeIf { it.isEnabled } }!!.performClick()
            ShadowLooper.idleMainLooper()
            return (screen.supportFragmentManager.findFragmentByTag("ArticleDisplayParamsFragment") as ArticleDisplayParamsFragment).requireView()
        }
        val sheet = openSheet(article)
        // The default-size switch is turned off, then the slider is set to valueTo, its largest
        // value.
        sheet.requireViewById<SwitchCompat>(R.id.switchDefaultTextSize).isChecked = false
        sheet.requireViewById<Slider>(R.id.pbTextSize).apply { value = valueTo }
        // Idling lets the settings change reach the list before the paragraph is measured again.
        ShadowLooper.idleMainLooper()
        assertTrue(shownText(list, "projet de loi de finances pour 2026").textSize > before)

        // A second screen built from the first one's intent stands for reopening the article; its
        // sheet must still show the switch off and the slider at valueTo.
        val reopened = openSheet(Robolectric.buildActivity(ArticleActivity::class.java, article.intent).setup().get())
        assertFalse(reopened.requireViewById<SwitchCompat>(R.id.switchDefaultTextSize).isChecked)
        reopened.requireViewById<Slider>(R.id.pbTextSize).run { assertEquals(valueTo, value) }
    }

    @Test
    fun anEmbedsWebViewIsReleasedWhenItsRowIsBoundAgain() {
        // A different article, one whose body holds an embed shown in a WebView.
        val list = openArticle("JCB7UBR3WYYEN4KUEVPLOEP4UC").second
        val embed = waitFor {
            (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { position ->
                list.scrollToPosition(position)
                ShadowLooper.idleMainLooper()
                allViews(list).filterIsInstance<WebView>().firstOrNull { it.isShown }
            }
        }!!
        // the rows are bound again, as a change of the display settings does
        list.adapter!!.notifyDataSetChanged()
        ShadowLooper.idleMainLooper()
        // The shadow records destroy(): the WebView found before the rebind must have been
        // destroyed.
        assertTrue(shadowOf(embed).wasDestroyCalled())
    }

    @Test
    fun tappingAPhotoShowsItFullScreenAndSameRubricArticlesFollowTheBody() {
        val (article, list) = openBudgetArticle()
        list.scrollToPosition(0)
        ShadowLooper.idleMainLooper()
        // The first shown photo view at the top of the list gets the tap.
        allViews(list).first { it.id == R.id.item_article_icon && it.isShown }.performClick()
        ShadowLooper.idleMainLooper()
        // The tap adds a full-screen image fragment to the article's fragment manager.
        assertTrue(article.supportFragmentManager.fragments.any { it is ArticleImageFullScreenFragment })
        // another article of the same rubric, under the body
        shownText(list, "Le Sénat adopte la proposition de loi sur les déserts médicaux")
    }

    @Test
    fun aPageLeftBeforeItsWebPageFinishedLeavesSharingToTheShownPage() {
        val from = startServer()
        val pages = arrayListOf(FirebaseRC.accountConfig.privacyUrl, FirebaseRC.accountConfig.termAndConditionUrl)
            .mapIndexed { index, url -> ArticleViewData(index, "", "", "", "", "", null, false, false, url) }
        // The first page opens with the whole list, so the pager can move to the second.
        ArticleActivity.launch(from, pages[0], ArrayList(pages))
        val screen = Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // web waits for the WebView whose shadow last loaded url; finish calls that view's client
        // onPageFinished by hand, as no real page load happens here.
        fun web(url: String) = waitFor {
            allViews(screen.window.decorView).filterIsInstance<WebView>().firstOrNull { shadowOf(it).lastLoadedUrl == url }
        }!!
        fun finish(url: String) = web(url).let { shadowOf(it).webViewClient.onPageFinished(it, url) }
        val (first, second) = pages.map { it.articleUrl }
        web(first)
        // Jumps to the second page at once, before either page has finished loading.
        screen.requireViewById<ViewPager2>(R.id.vp_article).setCurrentItem(1, false)
        ShadowLooper.idleMainLooper()
        // The page now on screen finishes first.
        finish(second)
        // the page left behind finishes loading afterwards
        finish(first)
        ShadowLooper.idleMainLooper()

        waitFor { screen.requireViewById<View>(R.id.ibt_share).takeIf { it.isEnabled } }!!.performClick()
        val shared = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }!!
            .getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text must name the page on screen, although the first page's finish came
        // last.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(second))
    }

    @Test
    fun aWebPageLoadsInTheArticleScreenAndItsSiteLinksOpenInTheApp() {
        val from = startServer()
        // launchWebView opens the privacy URL as a plain web page; also keeps the URL for the
        // check below.
        val url = FirebaseRC.accountConfig.privacyUrl.also { ArticleActivity.launchWebView(from, it) }
        val screen = Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val web = waitFor { allViews(screen.window.decorView).filterIsInstance<WebView>().firstOrNull() }!!
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        val link = "https://www.news-site.example/politique/2025/03/14/budget-2026_ACJIPLRHBACGTRNUV2Z7P3WL74/"
        // The client is asked about a main-frame, gesture-started GET to an article link on the
        // site; the anonymous WebResourceRequest supplies just those answers.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        val opened = shadowOf(app).nextStartedActivity
        // The link is not loaded in place: another ArticleActivity is started with the whole link
        // as its article_id extra.
        assertEquals(ArticleActivity::class.java.name, opened.component!!.className)
        assertEquals(link, opened.getStringExtra("article_id"))
    }
}
