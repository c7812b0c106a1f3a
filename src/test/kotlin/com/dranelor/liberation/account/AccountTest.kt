/*
 * Exercises the login and register forms and the server-time job in Robolectric, each test
 * starting from launchToHome and ending with stopTestApp. Screens are opened by capturing the
 * intent Navigation.goToRegister starts and building that activity; fields are filled with setText
 * and buttons clicked after a one-second looper advance. waitFor returns null after ten seconds,
 * so each wait falls back to error with the shown texts as its message. Connection, premium and
 * paywall state are read straight from ProfileManager and PrefDataSource.
 */
package com.dranelor.liberation.account

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.dranelor.liberation.R
import com.dranelor.liberation.common.Navigation
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.host.JobSchedulerShadow
import com.dranelor.liberation.shownTexts
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.common.AccountFlowFrom
import com.dranelor.liberation.waitFor
import com.lanriria.profile.fragments.RegisterSuccessFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The account screens against the local account API (stubs/server: AccountBackend and its users file). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JobSchedulerShadow::class])
class AccountTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        launchToHome()
    }

    @After
    fun stopApp() = stopTestApp()

    /** The account screen, as the app's sign-up link opens it. */
    private fun accountScreen(): Activity {
        // The throwaway Activity only serves as the context goToRegister starts from; the intent
        // it starts is then read from the shadow application.
        Navigation.goToRegister(Robolectric.buildActivity(Activity::class.java).setup().get(), AccountFlowFrom.UNKNOWN)
        val intent = shadowOf(app).nextStartedActivity
        // Builds whatever activity class the intent names, with that intent, up to resumed and
        // visible.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    /**
     * Sets the text directly, without key events; requireViewById throws when the id is absent.
     */
    private fun Activity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)

    private fun Activity.tap(id: Int) {
        // taps closer than the screen's click guard are ignored
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        requireViewById<View>(id).performClick()
    }

    @Test
    fun loggingInWithEmailAndPasswordConnectsTheUserWhoIsNotPremium() {
        val screen = accountScreen()
        screen.tap(R.id.tv_account_connection)
        // Runs the tasks the tap posted before the login fields are typed into.
        ShadowLooper.idleMainLooper()
        screen.type(R.id.et_login_email, "claire.morel@example.org")
        screen.type(R.id.et_login_password, "not-her-password")
        screen.tap(R.id.tv_login_validate)
        val refused = screen.getString(R.string.account_login_authentification_error)
        // The email is known but the password is wrong, so the authentication error text must be
        // shown and the user stay disconnected.
        waitFor { shownTexts(screen).takeIf { refused in it } } ?: error(shownTexts(screen).toString())
        assertFalse(ProfileManager.isConnected)

        screen.type(R.id.et_login_password, "Lecture2025!")
        screen.tap(R.id.tv_login_validate)
        // takeIf maps false to null, so waitFor keeps polling until the screen finishes.
        waitFor { screen.isFinishing.takeIf { it } } ?: error(shownTexts(screen).toString())
        assertTrue(ProfileManager.isConnected)
        assertFalse(ProfileManager.isPremium)
    }

    @Test
    fun registeringRefusesATakenEmailThenCreatesTheAccount() {
        val screen = accountScreen()
        screen.tap(R.id.rb_register_female)
        screen.type(R.id.et_register_firstname, "Lucie")
        screen.type(R.id.et_register_name, "Perrin")
        screen.type(R.id.et_register_email, "claire.morel@example.org")
        screen.type(R.id.et_register_password, "Bonjour2026")
        screen.requireViewById<AppCompatCheckBox>(R.id.checkbox_termsofservice).isChecked = true
        screen.tap(R.id.tv_register_validate)
        // This email belongs to the account the login test uses, so the test expects the server to
        // refuse it and the email error field to get text.
        waitFor { screen.requireViewById<TextView>(R.id.tv_register_email_error).text.takeIf { it.isNotEmpty() } }
            ?: error(shownTexts(screen).toString())

        screen.type(R.id.et_register_email, "lucie.perrin@example.org")
        screen.tap(R.id.tv_register_validate)
        // Success is seen as a RegisterSuccessFragment in the activity's fragment manager; the
        // cast assumes the screen is a FragmentActivity.
        waitFor { (screen as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.firstOrNull { it is RegisterSuccessFragment } }
            ?: error(shownTexts(screen).toString())
        assertTrue(ProfileManager.isConnected)
    }

    @Test
    fun theServersTimeStartsTheFreeArticlesPeriod() {
        val before = System.currentTimeMillis()
        // the phone's job scheduler runs the server-time job the app queued at its start
        JobSchedulerShadow.runQueued()
        // -1 means no period start has been recorded yet; the recorded start must not precede the
        // moment read before the job ran.
        val start = waitFor { PrefDataSource.paywallPeriodBeginningDate.takeIf { it != -1L } }!!
        assertTrue(start >= before)
        assertEquals(0, PrefDataSource.getArticleReadCount())
    }
}
