/*
 * A singleton over BaseProfileManager's isConnected() and isPremium() LiveData and its user
 * profile data. saveCredentials keeps tokens in memory, in PrefDataSource and in the injected
 * SecureCredentialsManager. setIsConnectedUser and setUserStatusPremium update the LiveData and
 * then push the new state to Batch and AT analytics, so the trackers follow each change. The
 * Boolean properties give plain reads of the same LiveData values.
 */
package com.dranelor.liberation.managers

import android.util.Log
import android.webkit.CookieManager
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.result.Credentials
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.common.BaseProfileManager
import com.dranelor.liberation.data.PrefDataSource
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ProfileManager : BaseProfileManager(), KoinComponent {

    private val credentialsManager by inject<SecureCredentialsManager>()

    val batchManager by lazy { BatchManager }
    private val localStorage = PrefDataSource

    // analytics manager
    private val atManager by lazy { ATManager }

    var accessToken: String = ""
        private set
    var refreshToken: String = ""
        private set
    var idToken: String = ""
        private set

    fun saveCredentials(credentials: Credentials) {
        accessToken = credentials.accessToken
        PrefDataSource.saveAccessToken(accessToken)

        // The refresh token is replaced only when the new credentials carry one; otherwise the
        // previous value stays in memory and in preferences.
        credentials.refreshToken?.let {
            refreshToken = credentials.refreshToken!!
            PrefDataSource.saveRefreshToken(refreshToken)
        }
        idToken = credentials.idToken
        PrefDataSource.saveIdToken(idToken)

        credentialsManager.saveCredentials(credentials)
    }

    /**
     * Only the secure store is cleared; the in-memory tokens and the PrefDataSource copies are
     * left as they are.
     */
    fun clearCredentials() {
        credentialsManager.clearCredentials()
    }

    fun hasValidCredentials() = credentialsManager.hasValidCredentials()

    fun setIsConnectedUser(isConnected: Boolean) {
        // postValue delivers the new value to observers later, not within this call.
        isConnected().postValue(isConnected)

        if (!isConnected) {
            setUserProfileData(null)

            // Clear stored credentials and webview cookies to disconnect webpages in the app
            credentialsManager.clearCredentials()
            // Cookies are removed on a separate thread, and a failure there is only logged.
            Thread {
                try {
                    CookieManager.getInstance().removeAllCookies(null)
                } catch (e: Exception) {
                    Log.e("ProfileManager", "Exception while clearing cookies", e)
                }
            }.start()
        }

        // Update Batch user identifier
        if (isConnected) {
            // Uses whatever profile data is set at this point; with none set, both values are
            // null.
            batchManager.setIdentifierAndFirstName(getUserProfileData()?.hashId, getUserProfileData()?.nickName)
        } else {
            batchManager.resetIdentifierAndFirstName()
        }

        refreshATUserTrackingData()
        batchManager.sendIsSubscribed(isConnected, isPremium().value ?: false)
    }

    fun setUserStatusPremium(status: Boolean, valueNeeded: Boolean = false) {
        // An unchanged status returns early, so nothing is saved or sent to analytics. valueNeeded
        // sets the value at once instead of posting it.
        if (observeStatusIsPremium().value == status)
            return
        localStorage.saveUserWasPremium(status)
        if(valueNeeded)
            isPremium().value = status
        else
            isPremium().postValue(status)
        // Passes status directly, because a posted value may not have reached isPremium() yet.
        batchManager.sendIsSubscribed(isConnected().value ?: false, isPremium = status)
        refreshATUserTrackingData()
    }

    fun refreshATUserTrackingData() {
        // A disconnected user is sent with an empty identifier.
        if (!isConnectedUser())
            atManager.setUserDataForTracker(false, isPremium().value ?: false, "")
        else
            atManager.setUserDataForTracker(true, isPremium().value ?: false,
                getUserProfileData()?.hashId ?: "")
    }

    fun isPremiumUser() = isPremium().value ?: false

    fun isConnectedUser() = isConnected().value ?: false

    /** Current premium status as a plain value; isPremium() gives the LiveData behind it. */
    val isPremium: Boolean
        /**
         * Renamed on the JVM because this getter would otherwise clash with the isPremium()
         * function.
         */
        @JvmName("isPremiumValue") get() = isPremiumUser()

    /** Current connection status as a plain value; isConnected() gives the LiveData behind it. */
    val isConnected: Boolean
        @JvmName("isConnectedValue") get() = isConnectedUser()
    val userMail get() = getUserProfileData()?.email
    val customerId get() = getUserProfileData()?.djazId
    fun getNickName() = getUserProfileData()?.nickName
    var canOpenConnexionSubscribeScreen = false
}
