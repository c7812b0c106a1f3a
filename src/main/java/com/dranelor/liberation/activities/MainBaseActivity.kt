/*
 * Shared base for the app's main screens. It holds the consent manager and the profile, audio
 * player and article view models for subclasses, shows pending errors as snackbars, and turns
 * profile events into navigation, snackbars and loading-view changes. Error observing starts in
 * onStart and stops in onStop for every subclass except ArticleActivity. Subclasses call
 * observeUserProfile to react to ProfileResponse events. A failed user-data fetch or an expired
 * session leads to a grace-period check that may log the user out and drop premium status.
 * Subclasses supply the loading view through getLoadingLayout.
 */
package com.dranelor.liberation.activities

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.dranelor.liberation.R
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.managers.ConsentManagerInterface
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.managers.ErrorManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.tools.InAppReview
import com.dranelor.liberation.viewmodels.AccountFlowFrom
import com.lanriria.profile.activities.AccountActivity
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.viewmodels.ProfileResponse
import com.dranelor.liberation.viewmodels.ProfileViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.dranelor.liberation.tools.android.DeeplinkHelper

abstract class MainBaseActivity : BaseActivity() {

    /**
     * May return null, and then updateBlockingProgressBar does nothing.
     */
    abstract fun getLoadingLayout(): View?
    protected val consentManager: ConsentManagerInterface by inject()
    /**
     * Koin creates these lazily on first access and scopes them to this activity, so subclasses
     * use the same instances as this class.
     */
    protected val profileViewModel: ProfileViewModel by viewModel()
    protected val playerViewModel: AudioPlayerViewModel by viewModel()
    protected val articleViewModel: ArticleViewModel by viewModel()

    init {
        // Every main screen consumes, while it is in front, the links that SchemeActivity posts.
        deepLinkHelper = DeeplinkHelper
    }

    override fun onStart() {
        super.onStart()
        // ArticleActivity never gets the shared error observer, and the matching check in onStop
        // keeps adding and removing observers paired.
        if (this !is ArticleActivity) {
            initErrorObserver()
        }
    }

    override fun onStop() {
        if (this !is ArticleActivity) {
            removeErrorObserver()
        }
        super.onStop()
    }

    /**
     * Back first closes the privacy center if it is open. Only when it is not open does the normal
     * back handling run, followed by a request for the in-app review flow.
     */
    override fun onBackPressed() {
        if (consentManager.isPrivacyCenterVisible) {
            consentManager.dismissPrivacyCenter()
        } else {
            super.onBackPressed()
            InAppReview(applicationContext).startReviewFlow(this)
        }
    }

    private fun initErrorObserver() {
        // The observer exists only between onStart and onStop, so an error set while the screen is
        // stopped stays in recentError and is shown on the next onStart.
        ErrorManager.recentError.observe(this) {
            it?.let {
                // The error is cleared before the snackbar is shown, so it is not shown a second
                // time when an observer attaches again and receives the last value.
                ErrorManager.recentError.value = null
                displaySnackBar(messageId = it, Snackbar.LENGTH_LONG)
            }
        }
    }

    protected fun removeErrorObserver() {
        ErrorManager.recentError.removeObservers(this)
    }

    protected fun observeUserProfile() {
        profileViewModel.profileResponse.observe(this) { profileResponse ->
            profileResponse?.let {
                profileViewModel.profileResponse.call() //consume event
                when (it) {
                    is ProfileResponse.LoginSucceed -> {
                        // The blocking indicator stays visible after login until a later
                        // UserDataSucceed, Failed or LogoutSucceed branch hides it.
                        updateBlockingProgressBar(true)
                        // The account screen opens only for a login started from a known origin.
                        // The origin is then reset so that a later login does not open the screen
                        // again.
                        if (profileViewModel.accountFlowFrom != AccountFlowFrom.UNKNOWN) {
                            // The account screen reads FROM as the common enum's ordinal: the origin goes by name
                            startActivity(AccountActivity.launchWithForbidBack(
                                context = this,
                                from = com.dranelor.liberation.common.AccountFlowFrom.values()
                                    .firstOrNull { from -> from.name == profileViewModel.accountFlowFrom.name }
                                    ?: com.dranelor.liberation.common.AccountFlowFrom.UNKNOWN
                            ))
                            profileViewModel.accountFlowFrom = AccountFlowFrom.UNKNOWN
                        }
                    }
                    is ProfileResponse.UserDataSucceed -> {
                        // When a result screen is pending after connection, premium users get a
                        // snackbar instead of AfterConnexionActivity. Both paths clear the flag.
                        if (profileViewModel.openScreenResult) {
                            if (ProfileManager.isPremium) {
                                displaySnackBar(
                                    R.string.profile_reconnect_premium,
                                    Snackbar.LENGTH_SHORT,
                                    null,
                                    null,
                                    true
                                )
                                profileViewModel.openScreenResult = false
                            } else {
                                AfterConnexionActivity.launch(this)
                                // The flag is cleared here: AfterConnexionActivity has its own
                                // ProfileViewModel, so its reset does not reach this one.
                                profileViewModel.openScreenResult = false
                            }
                        }
                        updateBlockingProgressBar(false)
                    }
                    is ProfileResponse.Failed -> {
                        updateBlockingProgressBar(false)
                        when (it.error) {
                            ProfileResponse.FailureError.LOGIN_FAILED, ProfileResponse.FailureError.LOGOUT_FAILED -> {
                                displaySnackBar(messageId = R.string.profile_failure_login_logout)
                            }
                            ProfileResponse.FailureError.FETCH_USER_DATA_FAILED -> {
                                // The failure message appears only when the user is no longer
                                // connected, but the grace period is checked in both cases.
                                if (!ProfileManager.isConnected) {
                                    displaySnackBar(messageId = R.string.profile_failure_login_logout)
                                }
                                handleGracePeriodAndLogout()
                            }
                            ProfileResponse.FailureError.SESSION_EXPIRED -> {
                                displaySnackBar(
                                    messageId = R.string.error_token_expired,
                                    Snackbar.LENGTH_LONG,
                                    actionTextId = R.string.menu_login,
                                    callback = {
                                        profileViewModel.loginWithBrowser(
                                            context = this
                                        )
                                    }
                                )
                                handleGracePeriodAndLogout()
                            }
                            ProfileResponse.FailureError.BROWSER_NOT_AVAILABLE -> displaySnackBar(
                                messageId = R.string.profile_failure_browser_not_available
                            )
                            ProfileResponse.FailureError.CANCELED -> {
                                // Cancelling a login that began after a subscription still opens
                                // the account screen. The origin is cleared before the screen
                                // starts.
                                if (profileViewModel.accountFlowFrom == AccountFlowFrom.AFTER_SUBSCRIPTION) {
                                    profileViewModel.accountFlowFrom = AccountFlowFrom.UNKNOWN
                                    startActivity(AccountActivity.launchWithForbidBack(
                                        context = this,
                                        from = com.dranelor.liberation.common.AccountFlowFrom.UNKNOWN
                                    ))
                                }
                            }
                            else -> {
                                // Nothing to do
                            }
                        }
                    }
                    is ProfileResponse.LogoutSucceed -> {
                        profileViewModel.clearUserCredentials()
                        updateBlockingProgressBar(false)
                        displaySnackBar(
                            messageId = R.string.profile_logout_success
                        )
                    }
                }
            }
        }
    }

    private fun handleGracePeriodAndLogout() {
        // If no successful refresh was ever recorded, this method never logs the user out.
        val refreshingDate = PrefDataSource.getSuccessRefreshDate()
        val gracePeriod = FirebaseRC.gracePeriodConfig.getGracePeriod()
        // Logout happens only when the last successful refresh falls beyond the grace period from
        // remote config.
        if (refreshingDate != null && DateFormatter.isAfterGracePeriod(
                refreshingDate,
                gracePeriod
            )
        ) {
            profileViewModel.logout(this) // logout in case of expired grace period
            // Premium status is dropped right after the logout request, without waiting for its
            // result.
            ProfileManager.setUserStatusPremium(status = false)
        }
    }

    /**
     * Shows or hides the subclass's loading view. It is public, so code outside this class can
     * call it too.
     */
    fun updateBlockingProgressBar(isLoading: Boolean) {
        if (isLoading) {
            getLoadingLayout()?.setVisible()
        } else {
            getLoadingLayout()?.setGone()
        }
    }
}
