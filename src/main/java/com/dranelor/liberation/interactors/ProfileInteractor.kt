/*
 * Wraps the Auth0 SDK for account flows: browser login and logout through WebAuthProvider, profile
 * lookup through AuthenticationAPIClient, and reading stored credentials from a
 * SecureCredentialsManager. Every operation is asynchronous, and each SDK callback branch invokes
 * the (ProfileInteractorResponse) -> Unit callback once, with either a success variant or Failed
 * carrying a ProfileInteractorException. Login, logout and profile-lookup failures share
 * handleAuthenticateException, while credential failures are sorted into FATAL_ERROR or OTHER by
 * status code and message text. Errors are sent to the Datadog logger only when
 * FirebaseRC.giftArticleConfig.isDataDogEnabled is true, and logout failures are never logged.
 */
package com.dranelor.liberation.interactors

import android.content.Context
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.callback.Callback
import com.auth0.android.provider.CustomTabsOptions
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.datadog.android.log.Logger
import com.dranelor.liberation.R
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.decoders.UserDataDecoder
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.response.ProfileInteractorException
import com.dranelor.liberation.interactors.response.ProfileInteractorResponse
import com.dranelor.liberation.managers.ProfileManager

class ProfileInteractor(
    private val account: Auth0,
    private val credentialsManager: SecureCredentialsManager,
    private val userDataDecoder: UserDataDecoder
) : ProfileInteractorInterface {

    /**
     * Built lazily, so the logger is created only the first time an error is logged with the
     * remote flag on.
     */
    private val logger: Logger by lazy {
        Logger.Builder()
        .setName("logs_fragment")
        .setLogcatLogsEnabled(true)
        .build()
    }

    // toolbar color resource id
    val ctOptions: CustomTabsOptions = CustomTabsOptions.newBuilder()
        .withToolbarColor(R.color.chrome_custom_tab_toolbar)
        .showTitle(true)
        .build()

    override fun login(
        context: Context,
        openSignupTab: Boolean,
        callback: (ProfileInteractorResponse) -> Unit
    ) {

        // Login and logout both use ctOptions and AUTH0_SCHEMA, so the browser tab looks the same
        // in both flows and the redirect returns under the same scheme.
        val auth = WebAuthProvider
            .login(account)
            .withCustomTabsOptions(ctOptions)
            .withScheme(AUTH0_SCHEMA)
            .withScope(LOGIN_SCOPE)

        // Extra parameters for the authorize request: closable=false and prompt=login are always
        // sent, and when openSignupTab is true the map also gets screen_hint=signUp.
        val parameters = mutableMapOf<String, String>("closable" to "false")
        parameters["prompt"] = "login"
        if (openSignupTab) {
            parameters["screen_hint"] = "signUp"
        }
        auth.withParameters(parameters)

        auth.start(context, object : Callback<Credentials, AuthenticationException> {
            override fun onSuccess(credentials: Credentials) {
                callback.invoke(ProfileInteractorResponse.LoginSucceed(credentials))
            }
            // The caller is notified first; logging follows only when the remote flag is on.
            override fun onFailure(error: AuthenticationException) {
                handleAuthenticateException(error, callback)
                if(FirebaseRC.giftArticleConfig.isDataDogEnabled)
                    logger.e("AuthenticationError", attributes = mapOf("Message d'erreur" to error.toString()))
            }
        })
    }

    private fun handleAuthenticateException(
        error: AuthenticationException,
        callback: (ProfileInteractorResponse) -> Unit
    ) {
        // Branch order matters: an error that is both browser-unavailable and canceled is reported
        // as BROWSER_NOT_AVAILABLE, and anything matching neither branch becomes OTHER.
        when {
            error.isBrowserAppNotAvailable -> {

                callback.invoke(
                    ProfileInteractorResponse.Failed(
                    ProfileInteractorException.BROWSER_NOT_AVAILABLE))
            }

            error.isCanceled -> {

                callback.invoke(
                    ProfileInteractorResponse.Failed(
                    ProfileInteractorException.CANCELED))
            }

            else -> {
                callback.invoke(
                    ProfileInteractorResponse.Failed(
                        ProfileInteractorException.OTHER))
            }
        }
    }

    override fun logout(
        context: Context,
        callback: (ProfileInteractorResponse) -> Unit
    ) {
        // Logout failures go through the same mapper as login failures.
        WebAuthProvider.logout(account)
            .withCustomTabsOptions(ctOptions)
            .withScheme(AUTH0_SCHEMA)
            .start(context, object : Callback<Void?, AuthenticationException> {

                override fun onSuccess(payload: Void?) {

                    callback.invoke(ProfileInteractorResponse.LogoutSucceed)
                }

                override fun onFailure(error: AuthenticationException) {

                    handleAuthenticateException(error, callback)
                }
            })
    }

    override fun fetchUserData(
        accessToken: String,
        callback: (ProfileInteractorResponse) -> Unit
    ) {
        // A new AuthenticationAPIClient is built on every call and queries user info with the
        // given access token.
        val authentication = AuthenticationAPIClient(account)
        authentication.userInfo(accessToken).start(object :
            Callback<UserProfile, AuthenticationException> {

            override fun onSuccess(profile: UserProfile) {
                // parseUserData may return null, and that case is reported as
                // PARSING_DATA_EXCEPTION. The elvis branch cannot fire after a success, because
                // the let block returns Unit, not null.
                val userData = userDataDecoder.parseUserData(profile)
                userData?.let {
                    callback.invoke(ProfileInteractorResponse.FetchUserDataSucceed(userData))
                } ?: callback.invoke(ProfileInteractorResponse.Failed(
                    ProfileInteractorException.PARSING_DATA_EXCEPTION))
            }

            override fun onFailure(error: AuthenticationException) {
                handleAuthenticateException(error, callback)
                if(FirebaseRC.giftArticleConfig.isDataDogEnabled)
                    logger.e("Failed to get User Info when fetching UserData", attributes = mapOf("Message d'erreur" to error.toString()))
            }
        })
    }

    override fun checkUserCredentials(callback: (ProfileInteractorResponse) -> Unit) {
        // On success the stored credentials, which the manager may first have renewed, are
        // returned as RefreshTokenSucceed.
        credentialsManager.getCredentials(object : Callback<Credentials, CredentialsManagerException> {
            override fun onSuccess(credentials: Credentials) {
                callback.invoke(ProfileInteractorResponse.RefreshTokenSucceed(credentials))
            }

            override fun onFailure(error: CredentialsManagerException) {
                // The log attaches the error text plus the stored nickname, mail and premium flag,
                // with null preference values sent as empty strings.
                if(FirebaseRC.giftArticleConfig.isDataDogEnabled) {
                    logger.e("Renew with refreshToken failled", attributes = mapOf(
                        "Message d'erreur" to error.toString(),
                        "App version" to "7.6.0",
                        "NickName" to (PrefDataSource.getNickName()?: ""),
                        "userMail" to (PrefDataSource.getUserMail()?: ""),
                        "isPremium" to ProfileManager.isPremiumUser().toString(),
                    ))
                }
                // The failure is fatal when the cause is an AuthenticationException with status
                // 403 or 429, or when the error message and the cause message, joined by a space
                // with nulls as empty text, contain one of the listed phrases, ignoring case. For
                // example, message "An error occurred" and cause message "invalid_grant" join into
                // "An error occurred invalid_grant", which matches, so FATAL_ERROR is sent. A
                // cause with status 500 and unrelated text falls through to OTHER.
                if (((error.cause as? AuthenticationException?)?.statusCode == 403) || ((error.cause as? AuthenticationException?)?.statusCode == 429) ||
                    ((error.message ?: "") + " " + (error.cause?.message ?: "") ).contains("Token could not be decoded or is missing in DB",true) ||
                    ((error.message ?: "") + " " + (error.cause?.message ?: "") ).contains("Unknown or invalid refresh token",true) ||
                    ((error.message ?: "") + " " + (error.cause?.message ?: "") ).contains("invalid_grant",true) ||
                    ((error.message ?: "") + " " + (error.cause?.message ?: "") ).contains("fertft",true)
                ) {

                    callback.invoke(ProfileInteractorResponse.Failed(
                        ProfileInteractorException.FATAL_ERROR))
                }
                else {
                    callback.invoke(
                        ProfileInteractorResponse.Failed(
                            ProfileInteractorException.OTHER))
                }
            }
        })
    }
}
