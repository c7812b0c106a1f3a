/*
 * Runs a purchase end to end against the local account API. A reader signs in through the log-in
 * interactor, their credentials are saved, the store is set to sell the monthly product, and
 * buyOnThePaywall buys it. The test then waits for the welcome screen's intent, for the account
 * profile to turn premium with that subscription, and for the profile kept on the phone to turn
 * premium with no country. me reads the account profile with the token as a bearer header.
 */
package com.dranelor.liberation.subscribe

import com.auth0.android.result.Credentials
import com.dranelor.liberation.activities.AfterSubscribeConnexionActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.host.KeyStoreProvider
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanriria.profile.interactors.LogInApi
import com.lanriria.profile.interactors.LogInCallback
import com.lanriria.profile.interactors.LogInInteractor
import com.torlalia.io.libs.api.ch.data.LocalProfile
import com.torlalia.io.libs.api.ch.providers.CHUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/** A subscription that the store (as the test sets it) reports bought, by a signed-in reader: the account API gets it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayStoreShadow::class], instrumentedPackages = ["com.android.billingclient"])
class AccountPurchaseTest {
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopApp() = stopTestApp()

    /** The account API's profile of the token's user. */
    private fun me(token: String): JsonObject =
        (URL("http://127.0.0.1:8080/account/user/me").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("Authorization", "Bearer $token") }.inputStream.reader().readText()
            .let { JsonParser.parseString(it).asJsonObject }

    @Test
    fun aSignedInReadersPurchaseIsAttachedToTheirAccountAndTheyAreWelcomed() {
        // Sets the store to offer the monthly product at that price, with a one-month period given
        // as P1M.
        TestPlayStore.sells("abo_mensuel_default", "9,99 €", 9_990_000, "P1M")
        val home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup()
        var signedIn: String? = null
        // Signs in against the account API. The token arrives through the callback; onError leaves
        // it null, and the !! after the wait then throws.
        LogInInteractor(LogInApi()).logIn("paul.girard@example.org", "Journal#42", object : LogInCallback {
            override fun onSuccess(token: String) { signedIn = token }
            override fun onError() = Unit
        })
        val token = waitFor { signedIn }!!
        // the phone's key store, where the credentials manager seals its copy
        KeyStoreProvider.install()
        // Only the access token matters here: the ID token is empty, and the expiry is one hour
        // ahead (3,600,000 ms).
        ProfileManager.saveCredentials(Credentials("", token, "Bearer", null, Date(System.currentTimeMillis() + 3_600_000), null))
        ProfileManager.setIsConnectedUser(true)
        // takeIf gives null while isConnected is false, so the wait lasts until the connected flag
        // has taken effect.
        waitFor { ProfileManager.isConnected.takeIf { it } }
        // Before the purchase, the account must not be premium, so a premium flag seen later must
        // come from this purchase.
        assertFalse(me(token).get("premium").asBoolean)

        val paywall = buyOnThePaywall()
        // Each call takes the next recorded intent off Robolectric's queue, so intents for other
        // activities are consumed and skipped until the welcome screen's intent appears.
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == AfterSubscribeConnexionActivity::class.java.name } }
            ?: error("no welcome screen")
        // the store's purchase, sent to the account API, stands on the account
        val profile = waitFor { me(token).takeIf { it.get("premium").asBoolean } } ?: error(me(token).toString())
        assertEquals("abo_mensuel_default", profile.getAsJsonObject("subscription").get("name").asString)
        // the profile the phone keeps has no country where the account has none
        var kept: LocalProfile? = null
        // getLocalProfile answers through a callback, so it is called again on every try until the
        // kept profile is premium.
        waitFor { CHUser.getLocalProfile { kept = it }; kept?.takeIf { it.premium } } ?: error("no profile kept")
        assertNull(kept!!.country)
        // Both controllers are torn down explicitly in lifecycle order, the paywall first.
        paywall.pause().stop().destroy()
        home.pause().stop().destroy()
    }
}
