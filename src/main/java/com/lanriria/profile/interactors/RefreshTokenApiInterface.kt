/*
 * Token-refresh call that RefreshTokenInteractor uses and RefreshTokenApi implements.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHToken
import org.json.JSONObject

interface RefreshTokenApiInterface {

    fun refreshToken(json: JSONObject, chCallback: CHCallback<CHToken>)

}
