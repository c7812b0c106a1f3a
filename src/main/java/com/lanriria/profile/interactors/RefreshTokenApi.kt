/*
 * Forwards the JSON to the library's CHToken provider. The name is fully qualified because the
 * imported CHToken already means the result type.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHToken
import org.json.JSONObject

class RefreshTokenApi: RefreshTokenApiInterface {

    override fun refreshToken(json: JSONObject, chCallback: CHCallback<CHToken>) {
        com.torlalia.io.libs.api.ch.providers.CHToken.refreshToken(json, chCallback)
    }
}
