/*
 * Drives deep links through SchemeActivity under Robolectric and checks which screen each one
 * opens. Each test calls open, which can build a HomeActivity first. It then drains the intents
 * already started, launches SchemeActivity with an ACTION_VIEW intent for the link, and runs the
 * main looper. It returns the next started intent. setUp starts the local server and clears the
 * link LiveData held in DeeplinkHelper before each test. tearDown stops the app after each test.
 */
package com.dranelor.liberation.activities

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.dranelor.liberation.common.ATCampaignConstant
import com.dranelor.liberation.tools.android.DeeplinkHelper
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import com.dranelor.liberation.stopTestApp
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SchemeActivityTest {
    /**
     * This is a getter, not a stored value, so it is evaluated on each access and always gives the
     * application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Started before any activity is built, so the screens opened by the links have a local
        // server to reach.
        LocalServer.start()
        // The link LiveData lives in an object: a link left unconsumed by another test must not leak in here.
        DeeplinkHelper.deepLinkLiveEvent.value = null
    }

    // MyApp starts Koin again for each test
    @After
    fun tearDown() = stopTestApp()

    /**
     * Advances the paused main looper by ms, running every message and delayed post that falls due
     * in that span.
     */
    private fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)
    }

    /** Opens [uri] through SchemeActivity, the home screen coming back in front when [home] is set; the screen it leads to. */
    private fun open(uri: String, home: Boolean = true): Intent? {
        // setup runs create, start and resume, so Home is in front and observing before the link
        // arrives.
        val homeActivity = if (home) Robolectric.buildActivity(HomeActivity::class.java).setup() else null
        // Popping nextStartedActivity until it is null empties Robolectric's queue of started
        // intents. The intent read at the end is then one caused by the link, not one Home started
        // while being set up.
        while (shadowOf(app).nextStartedActivity != null) { /* what the home screen started itself */ }
        homeActivity?.pause()
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup()
        // SchemeActivity is expected to have finished within its own create-to-resume pass.
        assertTrue(scheme.get().isFinishing)
        homeActivity?.resume()
        // Gives work posted to the main thread within 600 ms time to run before the started intent
        // is read.
        idle(600)
        // the home screen goes: its link observer, on an object, would take the next test's links
        return shadowOf(app).nextStartedActivity.also { homeActivity?.pause()?.stop()?.destroy() }
    }

    @Test
    fun articleLinkOpensTheArticle() {
        // Besides the article id, the test checks that at_medium and at_campaign from the query
        // end up in ATCampaignConstant and that isComingFromPush is set.
        val next = open("liberation://article?id=RHUNWS7DR4ERD7TIBTPUP7UHRJ&at_medium=push&at_campaign=c1")
        assertEquals(ArticleActivity::class.java.name, next?.component?.className)
        assertEquals("RHUNWS7DR4ERD7TIBTPUP7UHRJ", next?.getStringExtra("article_id"))
        assertTrue(ATCampaignConstant.isComingFromPush)
        assertEquals("push", ATCampaignConstant.AT_MEDIUM)
        assertEquals("c1", ATCampaignConstant.AT_CAMPAIGN)
    }

    @Test
    fun withNoScreenToConsumeItTheLauncherOpens() {
        // With home false, no screen observes the link, and the launcher is expected to open
        // instead.
        val next = open("liberation://search", home = false)
        assertEquals(LauncherActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun eachHostOfTheAppsLinksReachesItsScreen() {
        val routes = mapOf(
            "liberation://search" to SearchActivity::class.java,
            "liberation://notifications" to NotificationsActivity::class.java,
            "liberation://question-checknews" to CheckNewsQuestionFlowActivity::class.java,
            "liberation://subscribe" to PaywallFullActivity::class.java,
            "liberation://webview?url=http%3A%2F%2F127.0.0.1%3A8080%2Fpages%2Fmentions-legales" to ArticleActivity::class.java,
            "liberation://newspaper" to HomeActivity::class.java,
            // the site's own links
            "https://www.news-site.example/politique/2025/03/14/budget_ACJIPLRHBACGTRNUV2Z7P3WL74/" to ArticleActivity::class.java,
            "https://www.news-site.example/tags/budget-2026/" to TagActivity::class.java,
            "https://www.news-site.example/auteur/camille-ferrand/" to AuthorActivity::class.java,
            "https://www.news-site.example/fil-info/" to HomeActivity::class.java,
        )
        // The link is passed as the assertion message, so a failure names the route that went
        // wrong. Each open builds and destroys its own Home, so the routes stay apart.
        for ((link, screen) in routes) {
            assertEquals(link, screen.name, open(link)?.component?.className)
        }
    }

    @Test
    fun aTagLinkWithoutTheWwwHostOpensItsTag() {
        // The same tag path on the bare domain; the path segment after tags is expected as the
        // tag_slug extra.
        val next = open("https://news-site.example/tags/budget-2026/")
        assertEquals(TagActivity::class.java.name, next?.component?.className)
        assertEquals("budget-2026", next?.getStringExtra("tag_slug"))
    }
}
