/*
 * A Volley POST request that sends the caller's headers and a JSON body. The parent gets a null
 * body, so getBody serializes jsonObject itself each time Volley asks for the bytes, and responses
 * are delivered as JSONObject.
 */
package com.torlalia.io.libs.api.ch.network

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class PostJSONRequest(
    url: String,
    private val customHeaders: Map<String, String>,
    private val jsonObject: JSONObject?,
    listener: Response.Listener<JSONObject?>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        return customHeaders
    }

    override fun getBody(): ByteArray {
        return try {
            // A null jsonObject sends an empty body. Otherwise the body is its JSON text encoded
            // as UTF-8.
            jsonObject?.toString()?.toByteArray(Charset.forName("utf-8")) ?: byteArrayOf()
        } catch (e : UnsupportedEncodingException) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of body in utf-8")
            byteArrayOf()
        }
    }
}
