/*
 * Asks Instagram's oEmbed endpoint for a post's embed data without blocking, then gives the parsed
 * JSONObject, or a failure, to a SimpleInterface callback.
 */
package com.dranelor.liberation.retrofit

import android.util.Log
import com.dranelor.liberation.callbacks.SimpleInterface
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object InstagramApi {

    private const val INSTAGRAM_URL = "https://api.instagram.com/oembed"

    fun getInstagramEmbed(postUrl: String, callback: SimpleInterface<JSONObject>) {

        // The endpoint is fixed and only the post URL varies; the call object comes from the
        // cached Retrofit service.
        val call = RetrofitServiceWithCache.get().getInstagramEmbed(INSTAGRAM_URL, postUrl)

        call.enqueue(object : Callback<ResponseBody> {
            // Reached when no HTTP response arrives at all, such as a connection error.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e(tag, "Cannot get Instagram embed from Instagram: ${t.message}")
                callback.onFailed()
                return
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // isSuccessful means a 2xx status, so a 404, for example, goes to the else branch
                // and calls onFailed.
                if (response.isSuccessful) {
                    Log.d(tag, "Get embed from Instagram succeed")
                    response.body()?.let {
                        val json = try {
                            // string() reads the whole body once and consumes it, so the body
                            // cannot be read again.
                            JSONObject(it.string())
                        } catch (e: JSONException) {
                            Log.e(tag, "Cannot parse Instagram embed: ${e.message}")
                            callback.onFailed()
                            // Leaves onResponse at once, so onSuccess is not reached after a parse
                            // failure.
                            return
                        }
                        callback.onSuccess(json)
                    }
                } else {
                    Log.e(tag, "Instagram answered OK but there's no body in response")
                    callback.onFailed()
                    return
                }
            }
        })
    }

    internal const val tag = "InstagramApi"
}
