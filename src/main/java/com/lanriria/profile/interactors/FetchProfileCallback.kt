/*
 * Outcome of FetchProfileInteractor: a premium flag, or one of two error kinds.
 */
package com.lanriria.profile.interactors

interface FetchProfileCallback {

    fun onSuccess(isPremium: Boolean)

    fun onAuthorizationError()

    fun onError()

}
