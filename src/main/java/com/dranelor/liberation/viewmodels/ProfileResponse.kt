/*
 * Outcome of profile actions: login, logout and user-data fetch each have a success object, and
 * every failure is a Failed carrying a FailureError reason.
 */
package com.dranelor.liberation.viewmodels

sealed class ProfileResponse {
    object LoginSucceed : ProfileResponse()
    class Failed(val error: FailureError) : ProfileResponse()
    enum class FailureError {
        SESSION_EXPIRED,
        LOGIN_FAILED,
        BROWSER_NOT_AVAILABLE,
        CANCELED,
        LOGOUT_FAILED,
        FETCH_USER_DATA_FAILED,
    }

    object LogoutSucceed : ProfileResponse()
    object UserDataSucceed : ProfileResponse()
}
