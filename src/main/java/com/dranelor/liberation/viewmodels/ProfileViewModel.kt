/*
 * Manages the user's session: browser login and logout, credential refresh and profile fetching
 * all go through the interactor. Results are stored in ProfileManager and PrefDataSource and
 * reported to observers through the single profileResponse event. A successful login or refresh
 * saves the credentials first and then calls getUserProfile with the new access token.
 * getUserProfile records premium status, syncs the store status and then emits UserDataSucceed.
 * The retry path keeps its progress in retryCount, which is shared across calls and reset on every
 * fresh start or success.
 */
package com.dranelor.liberation.viewmodels

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.interactors.ProfileInteractorInterface
import com.dranelor.liberation.interactors.response.ProfileInteractorException
import com.dranelor.liberation.interactors.response.ProfileInteractorResponse
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.SyncAppPlaystoreStatusInterface
import com.dranelor.liberation.sdk.googleads.AdsUseCase

class ProfileViewModel(
    private val profileInteractor: ProfileInteractorInterface,
    private val userPremiumManager: SyncAppPlaystoreStatusInterface
) : ViewModel() {

    /**
     * Counts failed non-fatal attempts in the current retry sequence; compared against maxRetries
     * before each new delayed attempt.
     */
    private var retryCount = 0
    private val maxRetries = 3
    private val retryDelay = 2000L

    /**
     * Starts a new retry sequence from zero, so a new sequence always gets the full retry budget
     * even if an earlier one ran out.
     */
    fun retryCheckUserCredentials() {
        retryCount = 0
        attemptCheckUserCredentials()
    }

    private fun attemptCheckUserCredentials() {
        profileInteractor.checkUserCredentials { response ->
            when (response) {
                is ProfileInteractorResponse.RefreshTokenSucceed -> {
                    // Resets the count so that a later failure in a new sequence does not inherit
                    // old retries.
                    retryCount = 0
                    ProfileManager.saveCredentials(response.credentials)
                    getUserProfile(response.credentials.accessToken, false)
                }
                is ProfileInteractorResponse.Failed -> {
                    // Fatal errors end the session at once; other failures are retried up to maxRetries times
                    if (response.exception == ProfileInteractorException.FATAL_ERROR) {
                        profileResponse.postValue(ProfileResponse.Failed(ProfileResponse.FailureError.SESSION_EXPIRED))
                    } else if (retryCount < maxRetries) {
                        // With maxRetries 3, failures seen at counts 0, 1 and 2 schedule retries.
                        // The fourth failure sees 3 and emits SESSION_EXPIRED, so there are at
                        // most four calls spaced 2000 ms apart.
                        retryCount++
                        retryAfterDelay()
                    } else {
                        profileResponse.postValue(ProfileResponse.Failed(ProfileResponse.FailureError.SESSION_EXPIRED))
                    }
                }
                else -> Unit
            }
        }
    }

    private fun retryAfterDelay() {
        // Each retry is posted to the main looper after retryDelay milliseconds, so the next
        // attempt starts on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            attemptCheckUserCredentials()
        }, retryDelay)
    }



    // Nullable: call() clears it to null, and observers skip the null
    val profileResponse: LiveEvent<ProfileResponse?> = LiveEvent()

    /**
     * Stored when a browser login starts; this class only records it.
     */
    var accountFlowFrom: AccountFlowFrom = AccountFlowFrom.UNKNOWN
    /**
     * Set to false when a login starts, and set to the getUserProfile argument only when a profile
     * fetch succeeds.
     */
    var openScreenResult: Boolean = false
    var noLoginInProgress: Boolean = true

    fun loginWithBrowser(
        context: Context,
        openSignupTab: Boolean = false,
        accountFlowFrom: AccountFlowFrom = AccountFlowFrom.UNKNOWN
    ) {

        sendLoginPageTag(openSignupTab)
        noLoginInProgress = false
        openScreenResult=false
        // Ads are suppressed before the browser opens.
        AdsUseCase.mustNotShowAd = true

        this.accountFlowFrom = accountFlowFrom
        profileInteractor.login(
            context,
            openSignupTab
        ) { response ->
            when (response) {
                is ProfileInteractorResponse.LoginSucceed -> {
                    response.credentials.let {
                        ProfileManager.saveCredentials(it)
                        ProfileManager.setIsConnectedUser(true)
                        getUserProfile(it.accessToken, true)
                    }
                    // LoginSucceed is set after the profile fetch has been started. Its order
                    // relative to UserDataSucceed therefore depends on when fetchUserData calls
                    // back.
                    profileResponse.setValue(ProfileResponse.LoginSucceed)
                }
                is ProfileInteractorResponse.Failed -> {
                    when (response.exception) {
                        // Only browser-unavailable and cancel keep their own error; every other
                        // login failure becomes LOGIN_FAILED.
                        ProfileInteractorException.BROWSER_NOT_AVAILABLE -> ProfileResponse.Failed(
                            ProfileResponse.FailureError.BROWSER_NOT_AVAILABLE
                        )
                        ProfileInteractorException.CANCELED -> ProfileResponse.Failed(
                            ProfileResponse.FailureError.CANCELED
                        )
                        else -> ProfileResponse.Failed(ProfileResponse.FailureError.LOGIN_FAILED)
                    }.let {
                        profileResponse.setValue(it)
                    }
                }
                else -> Unit
            }
        }
    }

    private fun sendLoginPageTag(openSignupTab: Boolean) {
        // Example: when openSignupTab is true, the tag is sent as CREATE_ACCOUNT; otherwise it is
        // sent as LOGIN. Both use the MY_ACCOUNT chapter and the LOGIN template.
        val pageName = if (openSignupTab) {
             ATManager.PageName.CREATE_ACCOUNT
        } else
            ATManager.PageName.LOGIN

        ATManager.sendPageTag(
             pageName.value,
            ATManager.Chapter1.MY_ACCOUNT.value, null, ATManager.PageTemplate.LOGIN
        )

    }

    /**
     * The openScreenResult parameter shadows the field and is copied into it only on success.
     * After a failed fetch, the field keeps its earlier value.
     */
    fun getUserProfile(accessToken: String, openScreenResult: Boolean) {
        profileInteractor.fetchUserData(accessToken) { response ->
            when (response) {
                is ProfileInteractorResponse.FetchUserDataSucceed -> {
                    // userData may be null. In that case null is stored here, no mail or nickname
                    // is saved, and the premium test below is false.
                    ProfileManager.setUserProfileData(response.userData)
                    response.userData?.let { userData ->
                        userData.email?.let { PrefDataSource.saveUserMail(it) }
                    }
                    response.userData?.let { userData ->
                        userData.nickName?.let { PrefDataSource.saveNickName(it) }
                    }
                    // Premium users get a refresh timestamp, and the store sync is called with
                    // false. All other users, including those with null data, get the sync with
                    // its default argument.
                    if (response.userData?.isPremium == true) {
                        val successRefreshDate = DateFormatter.getCurrentDateTimeString()
                        PrefDataSource.saveSuccessRefreshDate(successRefreshDate)
                        userPremiumManager.syncInAppPlaystoreStatus(false)
                        // Premium status is marked true directly from the profile data, after the
                        // store sync has been requested.
                        ProfileManager.setUserStatusPremium(true, true)
                    } else {
                        userPremiumManager.syncInAppPlaystoreStatus()
                    }
                    // Connected status is set before UserDataSucceed is emitted, so observers of
                    // that event see the user as connected.
                    ProfileManager.setIsConnectedUser(true)
                    this.openScreenResult = openScreenResult
                    profileResponse.setValue(ProfileResponse.UserDataSucceed)
                }
                is ProfileInteractorResponse.Failed -> {
                    ProfileResponse.Failed(ProfileResponse.FailureError.FETCH_USER_DATA_FAILED)
                        .let { failedResponse ->
                            profileResponse.setValue(failedResponse)
                        }
                }
                else -> Unit
            }
        }
    }

    fun logout(context: Context) {
        AdsUseCase.mustNotShowAd = true
        profileInteractor.logout(context) { response ->
            when (response) {
                is ProfileInteractorResponse.LogoutSucceed -> {
                    // The event is set before the stored refresh date, nickname and mail are
                    // purged.
                    profileResponse.setValue(ProfileResponse.LogoutSucceed)
                    PrefDataSource.purgeSuccessRefreshDate()
                    PrefDataSource.purgeNickName()
                    PrefDataSource.purgeUserMail()
                }
                is ProfileInteractorResponse.Failed -> {
                    when (response.exception) {
                        // This uses the same failure mapping as login, except that the fallback is
                        // LOGOUT_FAILED.
                        ProfileInteractorException.BROWSER_NOT_AVAILABLE -> ProfileResponse.Failed(
                            ProfileResponse.FailureError.BROWSER_NOT_AVAILABLE
                        )
                        ProfileInteractorException.CANCELED -> ProfileResponse.Failed(
                            ProfileResponse.FailureError.CANCELED
                        )
                        else -> ProfileResponse.Failed(ProfileResponse.FailureError.LOGOUT_FAILED)
                    }.let {
                        profileResponse.setValue(it)
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * This is a single attempt with no retries. Every failure, fatal or not, maps straight to
     * SESSION_EXPIRED, and retryCount is left unchanged.
     */
    fun checkUserCredentials() {
        profileInteractor.checkUserCredentials { response ->
            when (response) {
                is ProfileInteractorResponse.RefreshTokenSucceed -> {
                    ProfileManager.saveCredentials(response.credentials)
                    getUserProfile(response.credentials.accessToken, false)
                }
                is ProfileInteractorResponse.Failed -> {
                    ProfileResponse.Failed(ProfileResponse.FailureError.SESSION_EXPIRED)
                        .let { failedResponse ->
                            profileResponse.postValue(failedResponse)
                        }
                }
                else -> Unit
            }
        }
    }


    /**
     * Marks the user as disconnected and re-syncs store status. Saved credentials and stored
     * preferences are not purged here.
     */
    fun clearUserCredentials() {
        ProfileManager.setIsConnectedUser(false)
        userPremiumManager.syncInAppPlaystoreStatus()
    }
}
