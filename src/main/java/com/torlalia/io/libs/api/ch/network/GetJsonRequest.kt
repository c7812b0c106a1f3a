/*
 * A Volley GET request with no body that delivers a JSONObject. It sends exactly the headers given
 * at construction instead of Volley's default headers.
 */
package com.torlalia.io.libs.api.ch.network

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class GetJsonRequest(
    url: String,
    private val customHeaders: Map<String, String>,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        return customHeaders
    }
}
