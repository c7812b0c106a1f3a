/*
 * Outcomes of profile operations: login, token refresh, logout, fetching user data, or a failure
 * with a ProfileInteractorException. The login and refresh cases carry Auth0 Credentials.
 */
package com.dranelor.liberation.interactors.response

import com.auth0.android.result.Credentials
import com.dranelor.liberation.common.models.UserData

sealed class ProfileInteractorResponse {
    class LoginSucceed (val credentials: Credentials): ProfileInteractorResponse()
    class RefreshTokenSucceed(val credentials: Credentials): ProfileInteractorResponse()
    object LogoutSucceed: ProfileInteractorResponse()
    /**
     * userData is nullable, so a success can still carry no user data.
     */
    class FetchUserDataSucceed(val userData: UserData?): ProfileInteractorResponse()
    class Failed(val exception: ProfileInteractorException): ProfileInteractorResponse()
}
