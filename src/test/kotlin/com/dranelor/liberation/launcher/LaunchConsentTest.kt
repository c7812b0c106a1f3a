/*
 * Checks the consent step of LauncherActivity: accepting opens HomeActivity and is remembered on
 * the next launch. A failed consent run with no earlier choice keeps the launcher open behind an
 * error snackbar until the user dismisses it. GDPRConsentLib.failNextRun is a static that one test
 * sets before building the launcher, so the After method clears it for the next test.
 */
package com.dranelor.liberation.launcher

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.activities.LauncherActivity
import com.dranelor.liberation.common.managers.ConsentManagerInterface
import com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchConsentTest {

    /**
     * Each call takes the next intent from the application's record of started activities, so
     * reading consumes that entry and null means nothing more was started.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Null when the view is missing or not shown, which needs it and all its ancestors to be
     * visible.
     */
    private fun <T : View> shown(activity: Activity, id: Int): T? = activity.findViewById<T>(id)?.takeIf { it.isShown }

    @After
    fun stopApp() {
        GDPRConsentLib.failNextRun = null
        stopTestApp()
    }

    @Test
    fun consentAcceptedOpensHomeAndIsNotAskedAgain() {
        LocalServer.start()
        val consent = getKoin().get<ConsentManagerInterface>()
        val first = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val accept = waitFor { shown<View>(first, R.id.sp_consent_accept) }!!
        // The privacy center counts as visible while the accept button is on screen.
        assertTrue(consent.isPrivacyCenterVisible)
        accept.performClick()
        val home = waitFor { nextStarted() }!!
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertTrue(first.isFinishing)
        assertNull(first.findViewById<View>(R.id.sp_consent_view))
        assertTrue(consent.isGivenConsentForVendor("5ec4619b02c9f05f0618f076"))

        // the stored choice: the next launch goes to Home without showing the consent view
        val second = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, waitFor { nextStarted() }!!.component?.className)
        assertNull(second.findViewById<View>(R.id.sp_consent_view))
        assertTrue(second.isFinishing)
    }

    @Test
    fun consentErrorWithoutPreviousConsentStopsTheLaunch() {
        GDPRConsentLib.failNextRun = "unreachable"
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val message = launcher.getString(R.string.lau_unableLaunchApp)
        waitFor { shown<TextView>(launcher, R.id.snackbar_text)?.takeIf { it.text.toString() == message } }!!
        // With no earlier consent nothing is started and the launcher stays, waiting for the
        // snackbar's action.
        assertNull(nextStarted())
        assertFalse(launcher.isFinishing)
        val ok = waitFor { shown<TextView>(launcher, R.id.snackbar_action) }!!
        assertEquals(launcher.getString(R.string.all_ok), ok.text.toString())
        // Only the OK action finishes the launcher, and still nothing is started.
        ok.performClick()
        assertTrue(launcher.isFinishing)
        assertNull(nextStarted())
    }
}
