/*
 * Holds a process-wide login-redirect event and opens the account screen for registration.
 * askForRedirectToLogin posts true to the shared event that observers obtain from
 * observeRedirectToLogin.
 */
package com.dranelor.liberation.common

import android.content.Context
import android.content.Intent

object Navigation {
    private val redirectToLogin = LiveEvent<Boolean>()
    fun observeRedirectToLogin(): LiveEvent<Boolean> = redirectToLogin
    fun askForRedirectToLogin() = redirectToLogin.postValue(true)

    fun goToRegister(ctx: Context, accountFlowFrom: AccountFlowFrom) {
        // The class is resolved by name at runtime, so a missing class makes Class.forName throw
        // ClassNotFoundException.
        val classNameAccount = "com.lanriria.profile.activities.AccountActivity"
        val intent = Intent(ctx, Class.forName(classNameAccount)).apply {
            putExtra(ACCOUNT_ARG_REDIRECT_LOGIN, false)
            putExtra(ACCOUNT_ARG_SHOULD_ALLOW_BACK, true)
            // The receiver gets the ordinal, so reordering AccountFlowFrom changes the value sent.
            putExtra(ACCOUNT_ARG_FROM, accountFlowFrom.ordinal)
        }
        ctx.startActivity(intent)
    }
}
