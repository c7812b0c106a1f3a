/*
 * Outcome of LogInInteractor: a usable token string, or a failure with no detail.
 */
package com.lanriria.profile.interactors

interface LogInCallback {

    fun onSuccess(token: String)

    fun onError()
}
