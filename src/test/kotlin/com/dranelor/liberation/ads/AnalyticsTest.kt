package com.dranelor.liberation.ads

import android.view.View
import com.adjust.sdk.Adjust
import com.atinternet.tracker.ATInternet
import com.batch.android.Batch
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.LauncherActivity
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.facebook.FacebookSdk
import com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib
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
import org.robolectric.shadows.ShadowLog

private val hits get() = ATInternet.getInstance().defaultTracker.hits

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @After
    fun stopApp() = stopTestApp()

    @Test
    fun anArticleSendsItsATTagAndBatchEventUnderTheGivenConsent() {
        articleRows(openHome(launchToHome()))
        val tag = waitFor { hits.lastOrNull { it["x9"] == "ACJIPLRHBACGTRNUV2Z7P3WL74" } }!!
        assertEquals("article", tag["x1"])
        assertEquals("gratuit", tag["x14"])
        assertEquals("OptIn", tag["visitorMode"])
        assertTrue(Batch.User.getTrackedEvents().any { it.startsWith("article_category:") && it.contains("politique") })
        // the other SDKs that follow the consent
        assertEquals("free", Batch.User.getAttributes()["is_subscribed"])
        assertTrue(FacebookSdk.getAutoInitEnabled())
        assertTrue(Adjust.isEnabled())
    }

    @Test
    fun theStoreReviewIsAskedOnLeavingAfterTheSettingsNumberOfArticles() {
        val home = openHome(launchToHome())
        repeat(FirebaseRC.inAppReviewConfig.getCountArticleBeforeShowingInAppReview() - 1) { articleRows(home) }
        assertFalse(PrefDataSource.canRequestUserForAppReview())
        articleRows(home)
        assertTrue(PrefDataSource.canRequestUserForAppReview())
        // leaving asks the Play review, which answers here that the Play Store is missing
        home.onBackPressed()
        assertTrue(waitFor { ShadowLog.getLogsForTag("InAppReview").firstOrNull { it.msg.startsWith("In app review request") } } != null)
    }
}

/** The consent rules, in a JVM of their own: the SDK glue keeps the consent manager of the first app it sees. */
@RunWith(RobolectricTestRunner::class)
class ConsentRulesTest {

    private fun nextStarted() = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }!!

    @After
    fun stopApp() {
        GDPRConsentLib.failNextRun = null
        stopTestApp()
    }

    @Test
    fun aRefusalKeepsAnalyticsOutAndAFailedCheckKeepsAdsOut() {
        LocalServer.start()
        waitFor { FirebaseRC.baseApiContentConfig.baseContentUrl.takeIf { it.isNotEmpty() } }
        val first = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        waitFor { first.get().findViewById<View>(R.id.sp_consent_refuse)?.takeIf { it.isShown } }!!.performClick()
        // an answered consent, even a refusal, lets the ads be shown
        val slots = adSlots(homeBlocks(openHome(nextStarted())))
        assertEquals(FirebaseRC.googleBannerListConfig.googleBannerPositionListForHome.size, slots.size)
        // AT counts the visit without identifying the visitor; Batch and Facebook get nothing of the user
        assertTrue(hits.isNotEmpty() && hits.all { it["visitorMode"] == "Exempt" && "identifiedVisitor" !in it })
        assertTrue(Batch.User.getAttributes().isEmpty())
        assertFalse(FacebookSdk.getAutoInitEnabled())
        // the finished launcher goes, as on the phone, so that it no longer follows the consent
        first.destroy()

        // a later launch whose consent check fails opens Home on the choice made before, without ads
        GDPRConsentLib.failNextRun = "unreachable"
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        assertTrue(adSlots(homeBlocks(openHome(nextStarted()))).isEmpty())
    }
}
