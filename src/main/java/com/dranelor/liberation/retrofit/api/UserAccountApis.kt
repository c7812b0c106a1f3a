/*
 * Declares the ticket request as a plain Call, so callers enqueue or execute it themselves instead
 * of suspending.
 */
package com.dranelor.liberation.retrofit.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserAccountApis {
    @POST("evdarix/ticket")
    fun getTicket(@Body params: HashMap<String, Any>): Call<JsonObject>
}
