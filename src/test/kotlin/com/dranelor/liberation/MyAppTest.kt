/*
 * Checks that the Robolectric application is MyApp, that Koin hands out the FirebaseRC object for
 * FirebaseRCInterface, and that the content base URL from the Remote Config defaults arrives
 * within ten seconds.
 */
package com.dranelor.liberation

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import com.dranelor.liberation.stopTestApp
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MyAppTest {
    @After
    fun tearDown() = stopTestApp()

    @Test
    fun startsKoinAndReadsTheSettings() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApp)
        assertSame(FirebaseRC, getKoin().get<FirebaseRCInterface>())
        // Remote Config applies its XML defaults in the background
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, idling the main looper and sleeping 20 ms each round so the
        // background work can post its result.
        while (FirebaseRC.baseApiContentConfig.baseContentUrl.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // A loop that timed out leaves the URL empty, so the failure shows here.
        assertEquals("http://127.0.0.1:8080/content/", FirebaseRC.baseApiContentConfig.baseContentUrl)
    }
}
