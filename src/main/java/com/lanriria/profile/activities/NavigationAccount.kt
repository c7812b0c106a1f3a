package com.lanriria.profile.activities

/**
 * The app's account navigation, plus the two screens only the library's account flow opens.
 */
interface NavigationAccount : com.dranelor.liberation.activities.NavigationAccount {
    fun goToRegisterSuccess()
    fun goToRefuseToCreateAccount()
}
