/*
 * Drives My account and the browser sign-in in Robolectric. Each test starts on HomeActivity,
 * built from the intent launchToHome returns, and stopApp clears the profile before the teardown.
 * Started screens are taken from the shadow application's queue by next and built by open.
 * throughTheBrowser plays the sign-in round trip: Auth0's AuthenticationActivity sends an https
 * page, Browser acts on it and yields the callback intent, RedirectActivity receives it, and the
 * sign-in activity is brought back with the following sign-in intent. Users are connected either
 * through that sign-in or directly by connect.
 */
package com.dranelor.liberation.account

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.auth0.android.provider.AuthenticationActivity
import com.auth0.android.provider.RedirectActivity
import com.auth0.android.result.Credentials
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.AfterConnexionActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.activities.MenuScreen
import com.dranelor.liberation.activities.MenuScreensActivity
import com.dranelor.liberation.common.models.UserData
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.host.Browser
import com.dranelor.liberation.host.JobSchedulerShadow
import com.dranelor.liberation.host.KeyStoreProvider
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.ProfileLifecycle
import com.dranelor.liberation.shownTexts
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.viewmodels.AccountFlowFrom
import com.dranelor.liberation.viewmodels.ProfileViewModel
import com.dranelor.liberation.waitFor
import org.koin.core.context.GlobalContext
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Date

/** My account and the web sign-in (Auth0) against the local sign-in stand-in (stubs/server: SignInBackend). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JobSchedulerShadow::class])
class MyAccountTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Kept so stopApp can pause, stop and destroy the same controller after each test.
     */
    private lateinit var home: ActivityController<HomeActivity>

    @Before
    fun start() {
        // the phone's key store and browser
        KeyStoreProvider.install()
        Browser.install(app)
        home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup()
        // Every test starts with navigation_5 selected in the bottom navigation.
        home.get().requireViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_5
    }

    @After
    fun stopApp() {
        // ProfileManager is a static of the JVM: the next test starts with a reader who is neither
        ProfileManager.setUserStatusPremium(false, true)
        ProfileManager.setIsConnectedUser(false)
        // Runs the observers of these changes while HomeActivity still exists, before it is torn
        // down and stopTestApp stops Koin and Firebase.
        ShadowLooper.idleMainLooper()
        home.pause().stop().destroy()
        stopTestApp()
    }

    /** The next screen that the app starts (the system's permission requests aside), or the next that [match]es. */
    private fun next(match: (Intent) -> Boolean = { true }): Intent = waitFor {
        // generateSequence stops at the first null from the queue, and every intent read before
        // the match is consumed, so a skipped screen cannot be found by a later call; waitFor
        // retries the whole scan for up to ten seconds.
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS && match(it) }
    } ?: error("no screen started")

    private val isSignIn = { intent: Intent -> intent.component?.className == AuthenticationActivity::class.java.name }

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    private fun myAccount(): Activity {
        MenuScreensActivity.launch(home.get(), MenuScreen.ACCOUNT_CONF)
        return open(next())
    }

    private fun Activity.shows(id: Int) = requireViewById<View>(id).isShown

    /**
     * The app's sign-in activity ([started]) as the phone runs it: it opens the browser (a page of the sign-in
     * service), where [browse] acts; the browser hands the callback link to the app, which brings the sign-in activity back.
     */
    private fun throughTheBrowser(started: Intent = next(isSignIn), browse: Browser.() -> Unit = {}) {
        // started defaults to next(isSignIn), evaluated at the call, so the wait for the sign-in
        // intent happens before the activity is built.
        val signIn = Robolectric.buildActivity(AuthenticationActivity::class.java, started).setup()
        val page = next { it.data?.scheme == "https" }
        signIn.pause().stop()
        var callback: Intent? = null
        // Browser's lambda stores the callback intent; browse then acts on the opened page and may
        // leave callback null.
        Browser { callback = it }.apply { open(page.data!!) }.browse()
        Robolectric.buildActivity(RedirectActivity::class.java, callback ?: error("the browser stayed on its page")).setup()
        // The next sign-in intent, which the redirect starts, reaches the existing activity
        // through newIntent; then it restarts and resumes as after leaving the browser.
        signIn.newIntent(next(isSignIn)).restart().resume()
    }

    private fun signInFromTheMenu() {
        home.get().requireViewById<View>(R.id.btnMenuMyAccount).performClick()
        // The browser types into the page's username and password fields and taps the button
        // labelled Se connecter; the test expects the sign-in server to know this account.
        throughTheBrowser {
            type("username", "claire.morel@example.org")
            type("password", "Lecture2025!")
            tap("Se connecter")
        }
    }

    /** A user connected as the app records one (the test's own calls). */
    private fun connect(premium: Boolean) {
        // Sets the profile state directly, with no network call; these values are what My account
        // is expected to show.
        ProfileManager.setUserProfileData(UserData("Paul Girard", "paul.girard@example.org", "hash", "1002", false))
        PrefDataSource.saveNickName("Paul Girard")
        PrefDataSource.saveUserMail("paul.girard@example.org")
        ProfileManager.setIsConnectedUser(true)
        // Premium is set only when asked, so connect(premium = false) leaves a free reader.
        if (premium) ProfileManager.setUserStatusPremium(true, true)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun signingInOnTheWebFromTheMenuShowsTheUserOnMyAccount() {
        signInFromTheMenu()
        // a free reader gets the after-login screen
        assertEquals(AfterConnexionActivity::class.java.name, next().component!!.className)
        home.get().requireViewById<View>(R.id.btnMenuMyAccount).performClick()
        val account = open(next())
        // The name and email shown come from the account signed in on the web page.
        val texts = shownTexts(account)
        assertTrue(texts.toString(), "Claire Morel" in texts && "claire.morel@example.org" in texts)
        assertFalse(account.shows(R.id.tvIsPremium))
        assertFalse(ProfileManager.isPremium)
        // Valid credentials show that the web sign-in was recorded, not just the connection flag.
        assertTrue(ProfileManager.hasValidCredentials())
    }

    @Test
    fun signingUpFromABookmarkOpensTheAccountScreenForThatOrigin() {
        // as the bookmark sheet asks, on the app's one ProfileViewModel
        GlobalContext.get().get<ProfileViewModel>().loginWithBrowser(home.get(), true, AccountFlowFrom.FROM_BOOKMARK)
        throughTheBrowser {
            type("username", "paul.girard@example.org")
            type("password", "Journal#42")
            tap("Se connecter")
        }
        val account = next()
        // Ends on the library's AccountActivity, whose FROM extra carries the origin's ordinal; it
        // is compared with the common AccountFlowFrom constant, and -1 means the extra is missing.
        assertEquals(com.lanriria.profile.activities.AccountActivity::class.java.name, account.component!!.className)
        assertEquals(com.dranelor.liberation.common.AccountFlowFrom.FROM_BOOKMARK.ordinal, account.getIntExtra("FROM", -1))
        // then the profile arrives
        waitFor { PrefDataSource.getUserMail()?.takeIf { ProfileManager.isConnected } } ?: error("no profile")
    }

    @Test
    fun myAccountShowsItsThreeStates() {
        connect(premium = false)
        val account = myAccount()
        // A free connected reader sees the account block and the offer, not the premium badge or
        // account creation.
        assertTrue(account.shows(R.id.lyt_my_account) && account.shows(R.id.lytOffer))
        assertFalse(account.shows(R.id.tvIsPremium) || account.shows(R.id.lyt_create_account))
        assertTrue("paul.girard@example.org" in shownTexts(account))

        // The same open screen must follow ProfileManager changes; each change is followed by a
        // looper run so its observers update the views.
        ProfileManager.setUserStatusPremium(true, true)
        ShadowLooper.idleMainLooper()
        assertTrue(account.shows(R.id.tvIsPremium))
        assertFalse(account.shows(R.id.lytOffer))

        ProfileManager.setIsConnectedUser(false)
        ShadowLooper.idleMainLooper()
        assertTrue(account.shows(R.id.lyt_create_account))
        assertFalse(account.shows(R.id.lyt_my_account) || account.shows(R.id.tvIsPremium))
    }

    @Test
    fun loggingOutOnMyAccountClearsTheCredentials() {
        signInFromTheMenu()
        // Consumes the after-login screen so the next call to next finds My account.
        next()
        val account = myAccount()
        account.requireViewById<View>(R.id.btn_disconnect_my_account).performClick()
        // The screen finishes at once, before the browser logout round trip below completes.
        assertTrue(account.isFinishing)
        throughTheBrowser()
        waitFor { ProfileManager.isConnected.takeIf { !it } } ?: error("still connected")
        assertFalse(ProfileManager.hasValidCredentials())
        assertNull(PrefDataSource.getUserMail())
    }

    @Test
    fun deletingTheAccountAsksTwiceThenOpensTheContactMail() {
        connect(premium = false)
        val account = myAccount()
        account.requireViewById<View>(R.id.btn_delete_my_account).performClick()
        // Two confirmation dialogs follow each other; each is accepted once the looper has shown
        // it.
        repeat(2) {
            ShadowLooper.idleMainLooper()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // The started intent wraps the mail under EXTRA_INTENT; this typed getParcelableExtra
        // needs API 33 or later.
        val mail = next().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The recipient comes from Remote Config and the body names the user's email, while the
        // user stays connected.
        assertEquals(FirebaseRC.accountConfig.contactEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("paul.girard@example.org"))
        assertTrue(ProfileManager.isConnected)
    }

    @Test
    fun aRefusedTokenRenewalEndsTheSessionAndLogsOutAfterTheGracePeriod() {
        connect(premium = false)
        // an expired access token whose refresh token the sign-in service no longer knows
        ProfileManager.saveCredentials(Credentials("", "expired", "Bearer", "revoked", Date(System.currentTimeMillis() - 60_000), null))
        // The saved last successful refresh lies far in the past.
        PrefDataSource.saveSuccessRefreshDate("01/01/2020 10:00")
        // the app comes to the front
        ProfileLifecycle.onStart(home.get())
        // The refused renewal makes the app start Auth0's logout through AuthenticationActivity,
        // its authorize URI pointing at the logout path.
        val logout = next()
        assertEquals(AuthenticationActivity::class.java.name, logout.component!!.className)
        assertEquals("/v2/logout", logout.getParcelableExtra("com.auth0.android.EXTRA_AUTHORIZE_URI", Uri::class.java)!!.path)
        assertTrue(home.get().getString(R.string.error_token_expired) in shownTexts(home.get()))
        // Passes that logout intent itself, since next already consumed it.
        throughTheBrowser(logout)
        waitFor { ProfileManager.isConnected.takeIf { !it } } ?: error("still connected")
    }
}
