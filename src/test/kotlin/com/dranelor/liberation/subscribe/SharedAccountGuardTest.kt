/*
 * Checks the guard on the local server that lets one phone of an account read at a time. The test
 * gives the phone a device id, signs in and makes the profile a connected subscriber holding that
 * token. It checks that another device's knock is still authorized. It then opens an article,
 * waits for the take-over sheet and presses its continue-here button. Finally it polls until the
 * other device's knock answers false.
 */
package com.dranelor.liberation.subscribe

import android.app.Activity
import android.provider.Settings
import android.view.View
import com.auth0.android.result.Credentials
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.fragments.MainBottomSheetDialogFragment
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.ArticleViewData
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.lanriria.profile.interactors.LogInApi
import com.lanriria.profile.interactors.LogInCallback
import com.lanriria.profile.interactors.LogInInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/** A subscriber's account read on two phones at once: the second gets the take-over sheet. */
@RunWith(RobolectricTestRunner::class)
class SharedAccountGuardTest {

    @After
    fun stopApp() = stopTestApp()

    /** What the guard answers another phone of the same account. */
    private fun otherPhoneKnocks(token: String): String =
        (URL("http://127.0.0.1:8080/entitlements/simultaneous/website/knock-knock?d=other-phone").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("Authorization", "Bearer $token") }.inputStream.reader().readText()

    @Test
    fun aSecondPhoneGetsTheTakeOverSheetAndTakesTheSessionOver() {
        // the phone's own id, which every phone has
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5c0f1e2d3a4b6978")
        launchToHome()
        var signedIn: String? = null
        // The callback only stores the token; the wait below turns it into a value the test can
        // use.
        LogInInteractor(LogInApi()).logIn("claire.morel@example.org", "Lecture2025!", object : LogInCallback {
            override fun onSuccess(token: String) { signedIn = token }
            // A failed sign-in is ignored here, so it surfaces only as the wait below giving up
            // and the !! failing.
            override fun onError() = Unit
        })
        val token = waitFor { signedIn }!!
        // the account's subscriber, as the sign-in and the store would make them
        // (the host has no Android keystore for the credentials manager's own copy, which comes last)
        runCatching { ProfileManager.saveCredentials(Credentials("", token, "Bearer", null, Date(System.currentTimeMillis() + 3_600_000), null)) }
        ProfileManager.setIsConnectedUser(true)
        ProfileManager.setUserStatusPremium(true)
        // The guard is asked nothing until the profile reads as premium.
        waitFor { ProfileManager.isPremium.takeIf { it } }
        // Before this phone opens an article, the other device is still let in.
        assertEquals("""{"authorized":true}""", otherPhoneKnocks(token))

        val article = ArticleViewData(0, "ZG5YZTRJJPUO5AMUQIUCLNTDES", "", "", "article", "ferme", null, true, true, "")
        // launch needs an activity to start from, so a bare one is built. The intent it starts is
        // taken from the application's started-activity list and given to buildActivity, so the
        // article screen gets that exact intent.
        ArticleActivity.launch(Robolectric.buildActivity(Activity::class.java).setup().get(), article, arrayListOf(article))
        val screen = Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // The sheet is looked up by its tag and polled until the fragment manager holds it; the !!
        // fails the test if it never comes.
        val sheet = waitFor { screen.supportFragmentManager.findFragmentByTag("MainBottomSheetDialogFragment") as? MainBottomSheetDialogFragment }!!
        sheet.requireView().requireViewById<View>(R.id.btnContinueToReadHere).performClick()
        // Polled until the guard's answer for the other device contains false, meaning this phone
        // now holds the session.
        waitFor { otherPhoneKnocks(token).takeIf { it.contains("false") } }!!
    }
}
