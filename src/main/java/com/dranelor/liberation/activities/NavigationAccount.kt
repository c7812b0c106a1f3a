/*
 * Callbacks for going back or moving on to account creation.
 */
package com.dranelor.liberation.activities

interface NavigationAccount {
    fun onBackPressed()
    fun goToCreateAccount()
}
