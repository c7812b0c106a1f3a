/*
 * Implements CHSubscriptionInterface by handing the registration JSON and the callback straight to
 * CHUser.register, with no handling of its own.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHProfile
import com.torlalia.io.libs.api.ch.providers.CHUser
import org.json.JSONObject

class ApiSubscription: CHSubscriptionInterface {


    override fun register(jsonObject: JSONObject, callback: CHCallback<CHProfile>) {
        CHUser.register(jsonObject, callback)
    }
}
