/*
 * Forwards the token and the callback unchanged to CHUser.getProfile; FetchProfileInteractor reads
 * the result through FetchProfileApiInterface.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHProfile
import com.torlalia.io.libs.api.ch.providers.CHUser

class FetchProfileApi: FetchProfileApiInterface {

    override fun fetchProfile(token: String, chCallback: CHCallback<CHProfile>) {
        CHUser.getProfile(token, chCallback)
    }
}
