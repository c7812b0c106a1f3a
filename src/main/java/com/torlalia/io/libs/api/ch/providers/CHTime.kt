/*
 * Fetches a timestamp from the timestamp route with a request authorized by CH.apiToken and
 * reports it as a Long through an optional callback. A missing API token gives an immediate error,
 * and so does a failed enqueue. Network failures go through ErrorManager.handleAPIError. A
 * response without a "date" key, or whose value is not a Long, gives a WRONG_FORMAT error.
 */
package com.torlalia.io.libs.api.ch.providers

import com.torlalia.io.libs.api.ch.CH
import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.Constants
import com.torlalia.io.libs.api.ch.managers.ErrorManager
import com.torlalia.io.libs.api.ch.network.GetJsonRequest
import com.torlalia.io.libs.api.ch.network.RequestManager
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONObject

object CHTime {

    fun fetchTimestamp(callback: CHCallback<Long>?) {
        val apiToken = CH.apiToken
        if (apiToken != null) {
            val headers: MutableMap<String, String> = HashMap()
            headers["Content-Type"] = "application/json"
            headers["x-api-key"] = apiToken
            val request = GetJsonRequest(
                Constants.TIMESTAMP_ROUTE,
                headers,
                Response.Listener<JSONObject> { response: JSONObject ->
                    if (response.has("date")) {
                        val date = response["date"]
                        // The type check is exact: a value that org.json parsed as Integer, Double
                        // or String fails here and takes the WRONG_FORMAT branch, so the value has
                        // to arrive as a Long.
                        if(date is Long) {  // if response is good
                            callback?.onSuccess(date)                        }
                        else {
                            callback?.onError(
                                ErrorManager.handleError(
                                    ErrorManager.ERROR.WRONG_FORMAT.code
                                )
                            )
                        }
                    } else {
                        callback?.onError(ErrorManager.handleError(ErrorManager.ERROR.WRONG_FORMAT.code))
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    callback?.onError(ErrorManager.handleAPIError(error))
                }
            )
            // A non-null return means the request was not queued, so the error goes to the
            // callback immediately.
            val errorObject = RequestManager().addToRequestQueue(request, "CHUser.fetchTimestamp()")
            if (errorObject != null) {
                callback?.onError(errorObject)
            }
        } else {
            callback?.onError(RequestManager().getCHErrorForMissingToken("CHUser.fetchTimestamp()"))
        }
    }
}
