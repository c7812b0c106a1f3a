/*
 * Works with the user's profile on the API and keeps a local copy through DBManager. getProfile,
 * register and subscribe share one path: each needs CH.apiToken, builds headers and queues a
 * Volley request through RequestManager. On a status of 0 from ResponseManager, each builds a
 * CHProfile, saves it locally and only then passes it to the callback. Any other status, a Volley
 * error or a failed enqueue ends in the callback's onError, and a missing API token fails before
 * any request is built. getLocalProfile reads the stored copy without touching the network.
 */
package com.torlalia.io.libs.api.ch.providers

import com.torlalia.io.libs.api.ch.CH
import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.Constants
import com.torlalia.io.libs.api.ch.data.DBManager
import com.torlalia.io.libs.api.ch.data.LocalProfile
import com.torlalia.io.libs.api.ch.managers.ErrorManager
import com.torlalia.io.libs.api.ch.managers.ResponseManager
import com.torlalia.io.libs.api.ch.network.GetJsonRequest
import com.torlalia.io.libs.api.ch.network.PostJSONRequest
import com.torlalia.io.libs.api.ch.network.RequestManager
import com.torlalia.io.libs.api.ch.objects.CHProfile
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONObject

object CHUser {

    fun getProfile(token:String, callback: CHCallback<CHProfile>?) {
            val apiToken = CH.apiToken
        if (apiToken != null) {
            val headers: MutableMap<String, String> = HashMap()
            // The user's access token is sent as a bearer token alongside the API key, and no
            // Content-Type header is set for this request.
            headers["Authorization"] = "Bearer $token"
            headers["x-api-key"] = apiToken

        val request = GetJsonRequest(
            Constants.USER_PROFIL_ROUTE,
                headers,
                Response.Listener<JSONObject> { response: JSONObject? ->
                    val status: Int = ResponseManager.getCHProfileResponseStatus(response)
                    if (status == 0) {
                        val profile = CHProfile(response!!)
                        // The local copy is written before onSuccess, so the callback is reached
                        // only after saveProfile returns.
                        DBManager.saveProfile(convertCHProfileToLocalProfile(profile))
                        callback?.onSuccess(profile)
                    } else {
                        callback?.onError(ErrorManager.handleError(status))
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    callback?.onError(ErrorManager.handleAPIError(error, true))
                }
            )
            val errorObject = RequestManager().addToRequestQueue(request, "CHUser.getProfile()")
            if (errorObject != null) {
                callback?.onError(errorObject)
            }
        } else {
            callback?.onError(RequestManager().getCHErrorForMissingToken("CHUser.getProfile()"))
        }
    }

    /**
     * Passes the profile from DBManager straight to the callback, including null; no API token is
     * checked and no request is made.
     */
    fun getLocalProfile(callback: (LocalProfile?) -> Unit) {
        DBManager.getProfile { profile ->
            callback(profile)
        }
    }

    /**
     * Posts the caller's registration JSON unchanged and without a user token, then handles the
     * reply like getProfile: status 0 builds and stores the profile.
     */
    fun register(jsonObject: JSONObject, callback: CHCallback<CHProfile>?) {
        val apiToken = CH.apiToken
        if (apiToken != null) {
            val headers: MutableMap<String, String> = HashMap()
            headers["Content-Type"] = "application/json"
            headers["Accept"] = "application/json"
            headers["x-api-key"] = apiToken

            val request = PostJSONRequest(
                Constants.USER_REGISTER_ROUTE,
                headers,
                jsonObject,
                Response.Listener<JSONObject?> response@{ response: JSONObject? ->
                    val status: Int = ResponseManager.getCHProfileResponseStatus(response)
                    if (status == 0) {
                        val profile = CHProfile(response!!)
                        DBManager.saveProfile(convertCHProfileToLocalProfile(profile))
                        callback?.onSuccess(profile)
                    } else {
                        callback?.onError(ErrorManager.handleError(status))
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    callback?.onError(ErrorManager.handleAPIError(error, true))
                }
             )
            // A non-null result from addToRequestQueue is reported to the callback right away.
            val errorObject = RequestManager().addToRequestQueue(request, "CHUser.register()")
            if (errorObject != null) {
                callback?.onError(errorObject)
            }
        } else {
            callback?.onError(RequestManager().getCHErrorForMissingToken("CHUser.register()"))
        }
    }

    /**
     * Subscribing needs both the API key and the user's bearer token, and sends a fixed
     * X-Mobile-Provider header of google along with the caller's JSON body.
     */
    fun subscribe(userToken: String, jsonObject: JSONObject, callback: CHCallback<CHProfile>?) {
        val apiToken = CH.apiToken
        if (apiToken != null) {
            val headers: MutableMap<String, String> = HashMap()
            headers["Content-Type"] = "application/json"
            headers["Accept"] = "application/json"
            headers["x-api-key"] = apiToken
            headers["Authorization"] = "Bearer $userToken"
            headers["X-Mobile-Provider"] = "google"

            val request = PostJSONRequest(
                Constants.USER_SUBSCRIBE_ROUTE,
                headers,
                jsonObject,
                Response.Listener<JSONObject?> { response: JSONObject? ->
                    val status: Int = ResponseManager.getCHProfileResponseStatus(response)
                    if (status == 0) {
                        val profile = CHProfile(response!!)
                        DBManager.saveProfile(convertCHProfileToLocalProfile(profile))
                        callback?.onSuccess(profile)
                    } else {
                        callback?.onError(ErrorManager.handleError(status))
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    callback?.onError(ErrorManager.handleAPIError(error, true))
                }
             )
            val errorObject = RequestManager().addToRequestQueue(request, "CHUser.subscribe()")
            if (errorObject != null) {
                callback?.onError(errorObject)
            }
        } else {
            callback?.onError(RequestManager().getCHErrorForMissingToken("CHUser.subscribe()"))
        }
    }

    /**
     * Copies fields by position into LocalProfile, passing 0 as its first argument, so the order
     * here must match LocalProfile's constructor parameters; the subscription object is handed
     * over as the same reference.
     */
    private fun convertCHProfileToLocalProfile(chProfile: CHProfile): LocalProfile {
        return LocalProfile(0, chProfile.gender, chProfile.lastName, chProfile.firstName, chProfile.email, chProfile.emailHash, chProfile.country, chProfile.customerId, chProfile.pseudo, chProfile.optinPart, chProfile.optinAutoPromo, chProfile.premium, chProfile.subscription, chProfile.token)
    }

}
