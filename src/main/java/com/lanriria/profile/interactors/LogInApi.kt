/*
 * Gives the profile library's login its network call: LogInApi satisfies LogInApiInterface by
 * handing email, password and callback straight to CHLogin.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHToken
import com.torlalia.io.libs.api.ch.providers.CHLogin

class LogInApi: LogInApiInterface {
    /**
     * Forwards the credentials unchanged to CHLogin.execute.
     */
    override fun logIn(email: String, password: String, callback: CHCallback<CHToken>) {
        CHLogin.execute(email, password, callback)
    }
}
