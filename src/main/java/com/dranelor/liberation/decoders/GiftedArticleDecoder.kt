/*
 * Parses a gift-article JSON object into a GiftArticleResponse on the Default dispatcher,
 * returning null instead of throwing when Gson rejects the input.
 */
package com.dranelor.liberation.decoders

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.models.GiftArticleResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GiftedArticleDecoder {
    private val tag = javaClass.simpleName

    suspend fun decodeGiftedArticle(response: JsonObject?): GiftArticleResponse? {
        // Parsing runs on the shared background pool, so a caller on the main thread only
        // suspends; the result is whatever getPojoFromJson returns.
        return withContext(Dispatchers.Default) {
            getPojoFromJson(response)
        }
    }

    private fun getPojoFromJson(jsonObject: JsonObject?): GiftArticleResponse? {
        // A null object becomes a null string, which Gson maps to null.
        return try {
            JsonProvider.gson.fromJson(jsonObject?.toString(), GiftArticleResponse::class.java)
        } catch (e: JsonIOException) {
            Log.e(tag, "JsonIOException: Cannot parse object to GiftArticleResponse object", e)
            null
        } catch (e: JsonSyntaxException) {
            Log.e(tag, "JsonSyntaxException: Cannot parse object to GiftArticleResponse object", e)
            null
        }
    }
}
