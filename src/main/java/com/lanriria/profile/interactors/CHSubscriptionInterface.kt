/*
 * The registration call that RegisterInteractor depends on and that ApiSubscription fulfils
 * through CHUser.register.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHProfile
import org.json.JSONObject

interface CHSubscriptionInterface {

    fun register(jsonObject: JSONObject, callback: CHCallback<CHProfile>)

}
