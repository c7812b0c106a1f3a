/*
 * Logs a user in with email and password and hands a token object back through an optional
 * callback. Without CH.apiToken nothing is sent, and the callback gets a missing-token error at
 * once. Otherwise a JSON POST to the login route is queued through RequestManager. The outcome
 * reaches the callback through onError if queuing fails, or later through the response or error
 * listener.
 */
package com.torlalia.io.libs.api.ch.providers

import com.torlalia.io.libs.api.ch.CH
import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.Constants
import com.torlalia.io.libs.api.ch.managers.ErrorManager
import com.torlalia.io.libs.api.ch.managers.ResponseManager
import com.torlalia.io.libs.api.ch.network.PostJSONRequest
import com.torlalia.io.libs.api.ch.network.RequestManager
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONException
import org.json.JSONObject

object CHLogin {

    @Throws(JSONException::class)
    fun execute(email: String, password:String, callback: CHCallback<com.torlalia.io.libs.api.ch.objects.CHToken>?) {
        val apiToken = CH.apiToken
        if (apiToken != null) {
            val headers: MutableMap<String, String> = HashMap()
            headers["Content-Type"] = "application/json"
            headers["Accept"] = "application/json"
            headers["x-api-key"] = apiToken

            val jsonObject = JSONObject()
            // The email is sent under the key username.
            jsonObject.put("username", email)
            jsonObject.put("password", password)

            val request = PostJSONRequest(
                Constants.LOGIN_ROUTE,
                headers,
                jsonObject,
                Response.Listener<JSONObject?> { response: JSONObject? ->
                    val status: Int = ResponseManager.getCHTokenResponseStatus(response)
                    // Only status 0 from ResponseManager counts as success and builds the token
                    // from the response; any other value is passed to ErrorManager to become an
                    // error.
                    if (status == 0) {
                        callback?.onSuccess(com.torlalia.io.libs.api.ch.objects.CHToken(response!!))
                    } else {
                        callback?.onError(ErrorManager.handleError(status))
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    callback?.onError(ErrorManager.handleAPIError(error, true))
                }
            )
            val errorObject = RequestManager().addToRequestQueue(request, "CHLogin.execute()")
            // A non-null result means the request was not queued, so the error is reported now
            // instead of through the listeners.
            if (errorObject != null) {
                callback?.onError(errorObject)
            }
        } else {
            callback?.onError(RequestManager().getCHErrorForMissingToken("CHLogin.execute()"))
        }
    }
}
