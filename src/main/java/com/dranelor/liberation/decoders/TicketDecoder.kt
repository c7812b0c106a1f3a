/*
 * Converts a ticket JSON response into an EvdarixRequestResponse. The success value comes from the
 * pojo's getTicketForPojo, and Gson failures are returned as EvdarixError wrapping the exception
 * instead of being thrown.
 */
package com.dranelor.liberation.decoders

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.decoders.pojo.EvdarixTicketPojo
import com.dranelor.liberation.models.EvdarixRequestResponse

class TicketDecoder {
    private val tag = javaClass.simpleName

    /**
     * Parse errors are returned as a EvdarixError value instead of being thrown. Callers have to
     * check the result type instead of catching.
     */
    fun decode(response: JsonObject?): EvdarixRequestResponse {
        return getPojoFromJson(response)
    }

    private fun getPojoFromJson(response: JsonObject?): EvdarixRequestResponse {
        return try {
            val evdarixTicketPojo = JsonProvider.gson.fromJson(
                response?.toString(),
                EvdarixTicketPojo::class.java
            )
            (evdarixTicketPojo ?: throw JsonSyntaxException("Response is null")).getTicketForPojo()
        } catch (e: JsonIOException) {
            Log.e(tag, "JsonIOException: Cannot parse item to Catalog object", e)
            EvdarixRequestResponse.EvdarixError(e)
        } catch (e: JsonSyntaxException) {
            Log.e(tag, "JsonSyntaxException: Cannot parse item to Catalog object", e)
            EvdarixRequestResponse.EvdarixError(e)
        }
    }
}
