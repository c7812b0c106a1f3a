/*
 * Parses the simultaneous-connection JSON object into a SimultaneousConnexionsResponse on the
 * Default dispatcher; Gson errors are logged and give null, so callers need only a null check.
 */
package com.dranelor.liberation.decoders

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.models.SimultaneousConnexionsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SimultaneousConnexionDecoder {
    private val tag = javaClass.simpleName

    suspend fun decodeSimultaneousConnexion(response: JsonObject?): SimultaneousConnexionsResponse? {
        // The caller suspends while parsing runs on the background pool.
        return withContext(Dispatchers.Default) {
            getPojoFromJson(response)
        }
    }

    private fun getPojoFromJson(jsonObject: JsonObject?): SimultaneousConnexionsResponse? {
        // A null jsonObject becomes a null string, and Gson returns null for it without throwing.
        return try {
            JsonProvider.gson.fromJson(jsonObject?.toString(), SimultaneousConnexionsResponse::class.java)
        } catch (e: JsonIOException) {
            Log.e(tag, "JsonIOException: Cannot parse object to GiftArticleResponse object", e)
            null
        } catch (e: JsonSyntaxException) {
            Log.e(tag, "JsonSyntaxException: Cannot parse object to GiftArticleResponse object", e)
            null
        }
    }
}
