/*
 * Exchanges a caller-built JSON body for a new token by POSTing it to the refresh-token route with
 * the API key header. Unlike login, the response is not checked through ResponseManager: any
 * successful response is wrapped in a token object. This provider object shares its name with the
 * token class in the objects package, so that class is written with its full package name here.
 */
package com.torlalia.io.libs.api.ch.providers

import com.torlalia.io.libs.api.ch.CH
import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.Constants
import com.torlalia.io.libs.api.ch.managers.ErrorManager
import com.torlalia.io.libs.api.ch.network.PostJSONRequest
import com.torlalia.io.libs.api.ch.network.RequestManager
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONObject

object CHToken {

    fun refreshToken(jsonObject: JSONObject, callback: CHCallback<com.torlalia.io.libs.api.ch.objects.CHToken>?) {
        val apiToken = CH.apiToken
        if (apiToken != null) {
            val headers: MutableMap<String, String> = HashMap()
            headers["Content-Type"] = "application/json"
            headers["x-api-key"] = apiToken
            val request = PostJSONRequest(
                Constants.REFRESH_TOKEN_ROUTE,
                headers,
                jsonObject,
                Response.Listener<JSONObject?> { response: JSONObject? ->
                    callback?.onSuccess(com.torlalia.io.libs.api.ch.objects.CHToken(response!!))
                },
                Response.ErrorListener { error: VolleyError ->
                    callback?.onError(ErrorManager.handleAPIError(error, true))
                }
            )
            val errorObject = RequestManager().addToRequestQueue(request, "CHUser.refreshToken()")
            if (errorObject != null) {
                callback?.onError(errorObject)
            }
        } else {
            // Without an API token no request is made, and the callback gets the missing-token
            // error at once.
            callback?.onError(RequestManager().getCHErrorForMissingToken("CHUser.refreshToken()"))
        }
    }
}
