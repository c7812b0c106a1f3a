/*
 * Two tests of the subscription path as a free reader sees it. The first launches the app, builds
 * the full paywall and waits until both offer texts show, with the store answering no product
 * here. It then taps subscribe and expects the unavailable-subscription message, with the profile
 * still not premium. The second checks the article counter that decides when the subscribe banner
 * shows.
 */
package com.dranelor.liberation.subscribe

import android.view.View
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.shownTexts
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.dranelor.liberation.managers.BannerManager
import com.dranelor.liberation.managers.ProfileManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    /**
     * JUnit runs this after every test, whether it passed or failed, so what the test launched is
     * stopped before the next one starts.
     */
    @After
    fun stopApp() = stopTestApp()

    @Test
    fun thePaywallShowsBothOffersAndAFailedPurchaseLeavesTheUserFree() {
        // the launcher asks the store for its offers
        launchToHome()
        // setup() takes the activity from create to resume before get() returns it, so its views
        // exist when the shown texts are first read.
        val paywall = Robolectric.buildActivity(PaywallFullActivity::class.java).setup().get()
        // the offers show once the store has answered (here: with no product)
        waitFor { shownTexts(paywall).takeIf { it.containsAll(listOf("9,99 € par mois", "Abonnement annuel 99,99 €/an")) } }
            ?: error(shownTexts(paywall).toString())
        paywall.requireViewById<View>(R.id.btnPayfullSubscribe).performClick()
        // waitFor gives the lambda's non-null result, or null once it gives up, and then error()
        // reports every text the paywall was showing.
        waitFor { shownTexts(paywall).takeIf { it.contains(paywall.getString(R.string.unavailableSubscriptionMsg)) } }
            ?: error(shownTexts(paywall).toString())
        // The purchase failed, so the profile must not have been made premium.
        assertFalse(ProfileManager.isPremium)
    }

    @Test
    fun theSubscribePromptComesEveryThirdArticleAFreeReaderReads() {
        launchToHome()
        // the settings' banner comes every 3 articles
        val shown = (1..6).map { BannerManager.incrementArticleCount(userIsPremium = false); BannerManager.mustShowBanner() }
        // Each entry is mustShowBanner() right after the n-th free read, for counts 1 to 6, so it
        // is true only at 3 and 6.
        assertEquals(listOf(false, false, true, false, false, true), shown)
        // a subscriber's reading is not counted
        BannerManager.incrementArticleCount(userIsPremium = true)
        // After six free reads the banner shows; the premium read must not move the count to 7, so
        // it still shows.
        assertTrue(BannerManager.mustShowBanner())
    }
}
