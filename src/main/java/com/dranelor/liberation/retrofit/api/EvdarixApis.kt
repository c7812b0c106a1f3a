/*
 * Posts catalog parameters as the request body to the catalog path under the service's base URL.
 */
package com.dranelor.liberation.retrofit.api

import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

interface EvdarixApis {
    @POST("catalog")
    suspend fun getEvdarixCatalog(@Body params: HashMap<String, Any>): JsonObject?
}
