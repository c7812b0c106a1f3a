/*
 * Adds Volley requests to a single RequestQueue that all instances share through the companion
 * object. The queue is created lazily from CH.appContext on the first successful add. It returns
 * null on success, or a CHError with statusCode -1 when CH.baseUrl or the context is unset, so CH
 * must be initialised before any request is queued.
 */
package com.torlalia.io.libs.api.ch.network

import android.text.TextUtils
import com.torlalia.io.libs.api.ch.CH
import com.torlalia.io.libs.api.ch.objects.CHError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class RequestManager {
    private val tag : String = "RequestManager"

    fun <T> addToRequestQueue(req: Request<T>, name : String) : CHError? {
        // Only the presence of baseUrl is checked here; the request already carries its full URL.
        CH.baseUrl?.run {
            // An empty name falls back to "RequestManager". The tag lets Volley cancel requests in
            // groups with cancelAll(tag).
            req.tag = if(TextUtils.isEmpty(name)) { tag } else { name }

            // 10 s timeout, no retry
            req.retryPolicy = DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

            // The queue is built once and then reused, even if CH.appContext changes later.
            mRequestQueue ?: run {

                CH.appContext?.run {
                    mRequestQueue = Volley.newRequestQueue(this)
                } ?: run {
                    val chError = CHError()

                    chError.statusCode = ERROR_ADD_REQUEST_QUEUE
                    chError.message = "Missing context for the api request. Have you called the init method ?"

                    return chError
                }
            }

            mRequestQueue?.add(req)

        } ?: run {

            val chError = CHError()

            chError.statusCode = ERROR_ADD_REQUEST_QUEUE
            chError.message = "API base URL is null, CHInitializer.init() must be called with a non null baseUrl"

            return chError
        }

        return null
    }

    /**
     * Builds the error for a request that needs a token but has none; it never touches the queue.
     */
    fun getCHErrorForMissingToken(requestTag: String) : CHError {

        val chError = CHError()
        chError.statusCode = ERROR_ADD_REQUEST_QUEUE
        chError.message = "Missing API token for request: $requestTag. This token has to be passed when doing " +
                "CHInitializer.init()"
        return chError
    }

    companion object {
        private const val ERROR_ADD_REQUEST_QUEUE: Int = -1
        private var mRequestQueue : RequestQueue? = null
    }
}
