/*
 * The profile-fetch call that FetchProfileInteractor uses and FetchProfileApi implements.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHProfile

interface FetchProfileApiInterface {

    fun fetchProfile(token: String, chCallback: CHCallback<CHProfile>)
}
