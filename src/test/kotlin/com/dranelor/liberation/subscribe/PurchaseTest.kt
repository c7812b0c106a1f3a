/*
 * Runs a monthly purchase against TestPlayStore instead of a real store. The store is told what it
 * sells, the app is launched, and buyOnThePaywall buys with the store answering that the purchase
 * went through. The test then waits for the after-subscribe screen and checks that the paywall is
 * finishing. It also checks that the store holds only the monthly product.
 */
package com.dranelor.liberation.subscribe

import com.dranelor.liberation.activities.AfterSubscribeActivity
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A subscription that the store (as the test sets it) reports bought, by a reader without account. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayStoreShadow::class], instrumentedPackages = ["com.android.billingclient"])
class PurchaseTest {

    @After
    fun stopApp() = stopTestApp()

    @Test
    fun aReaderWithoutAccountBecomesSubscriberAndIsOfferedToTieThePurchaseToAnAccount() {
        // 9_990_000 micros is 9.99 in the currency, matching the price text.
        TestPlayStore.sells("abo_mensuel_default", "9,99 €", 9_990_000, "P1M")
        launchToHome()
        val paywall = buyOnThePaywall()
        // nextStartedActivity removes the intent it returns, so intents for other screens are
        // dropped while this polls for the after-subscribe one.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.className == AfterSubscribeActivity::class.java.name } }
            ?: error("no after-subscribe screen")
        assertTrue(paywall.get().isFinishing)
        assertEquals(listOf("abo_mensuel_default"), TestPlayStore.held.flatMap { it.skus })
        // The test drives the paywall to destroy itself, so the activity does not stay alive after
        // the test.
        paywall.pause().stop().destroy()
    }
}
