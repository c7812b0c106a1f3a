/*
 * Requests a ticket for an issue id on the callback-based UserAccountService call and reports
 * either TicketDecoder's result or an EvdarixError through one invocation of the callback.
 */
package com.dranelor.liberation.retrofit

import android.util.Log
import com.google.gson.JsonObject
import com.dranelor.liberation.decoders.TicketDecoder
import com.dranelor.liberation.models.EvdarixRequestResponse
import com.dranelor.liberation.models.evdarix.RequestsParams
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object UserAccountRequests {
    internal const val TAG = "UserAccountRequests"

    fun getTicketForIssue(mId: String, callback: (EvdarixRequestResponse) -> Unit) {
        Log.d(TAG, "Get ticket for issue $mId...")

        UserAccountService.get().getTicket(RequestsParams.getTicketParams(mId)).enqueue(object : Callback<JsonObject> {
            // Transport failures land here; only the message is copied into a new Exception, so
            // the original type and stack are lost.
            override fun onFailure(call: Call<JsonObject>, e: Throwable) {
                Log.e(TAG, "Get ticket for issue $mId failed: ${e.message}")
                callback(EvdarixRequestResponse.EvdarixError(Exception(e.message)))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Error codes arrive in onResponse too, so isSuccessful separates them; a null
                // body on success still goes to TicketDecoder.
                if (response.isSuccessful) {
                    Log.d(TAG, "Get ticket for issue $mId succeed")
                    callback(TicketDecoder().decode(response.body()))
                } else {
                    Log.e(TAG, "Get ticket for issue $mId answered with code ${response.code()}")
                    callback(EvdarixRequestResponse.EvdarixError(Exception(response.message())))
                }
            }
        })
    }
}
