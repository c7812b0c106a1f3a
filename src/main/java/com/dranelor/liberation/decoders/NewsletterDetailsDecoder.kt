/*
 * Decodes a JSON array of newsletter entries into NewsletterDetails models one element at a time,
 * so a bad element is dropped without losing the rest. Each element goes through Gson into a
 * NewsletterDetailsPojo and then through getNewsletterDetails; a null array gives an empty list.
 */
package com.dranelor.liberation.decoders

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.extensions.addIfNotNull
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.decoders.pojo.NewsletterDetailsPojo
import com.dranelor.liberation.models.NewsletterDetails

class NewsletterDetailsDecoder {
    private val tag = javaClass.simpleName

    fun decodeNewsletterDetails(response: JsonArray?): List<NewsletterDetails> {
        return arrayListOf<NewsletterDetails>().apply {
            response?.let {
                // Gson's asJsonObject throws IllegalStateException for an element that is not an
                // object, such as a number or a JSON null entry; it is logged and the loop moves
                // on to the next index.
                for (i in 0 until response.count()) {
                    try {
                        addIfNotNull(decodeOneNewsletterDetails(response[i].asJsonObject))
                    } catch (e: IllegalStateException) {
                        Log.e(tag, "IllegalStateException: Wrong type", e)
                    }
                }
            }
        }
    }

    private fun decodeOneNewsletterDetails(response: JsonObject?): NewsletterDetails? {
        // A parse failure returns null here, and that null is what addIfNotNull receives for the
        // element.
        val newsletterDetailsPojo = getPojoFromJson(response) ?: return null
        return newsletterDetailsPojo.getNewsletterDetails()
    }

    private fun getPojoFromJson(jsonObject: JsonObject?): NewsletterDetailsPojo? {
        return try {
            JsonProvider.gson.fromJson(jsonObject?.toString(), NewsletterDetailsPojo::class.java)
        } catch (e: JsonIOException) {
            Log.e(tag, "JsonIOException: Cannot parse object to NewsletterDetailsPojo object", e)
            null
        } catch (e: JsonSyntaxException) {
            Log.e(tag, "JsonSyntaxException: Cannot parse object to NewsletterDetailsPojo object", e)
            null
        }
    }
}
