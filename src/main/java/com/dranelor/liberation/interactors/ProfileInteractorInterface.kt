/*
 * Callback-style account operations: login, logout, user-info fetch and stored-credential check,
 * each reporting a ProfileInteractorResponse.
 */
package com.dranelor.liberation.interactors

import android.content.Context
import com.dranelor.liberation.interactors.response.ProfileInteractorResponse

interface ProfileInteractorInterface {

    /**
     * openSignupTab defaults to false, so callers that omit it send no signup screen hint.
     */
    fun login(
        context: Context,
        openSignupTab: Boolean = false,
        callback: (ProfileInteractorResponse) -> Unit
    )

    fun logout(context: Context, callback: (ProfileInteractorResponse) -> Unit)

    fun fetchUserData(accessToken: String, callback: (ProfileInteractorResponse) -> Unit)

    fun checkUserCredentials(callback: (ProfileInteractorResponse) -> Unit)
}
