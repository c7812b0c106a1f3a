/*
 * Login call that LogInInteractor makes with an email and password, getting a CHToken back.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHToken

interface LogInApiInterface {

    fun logIn(email: String, password: String, callback: CHCallback<CHToken>)

}
