/*
 * Turns the "results" array of a feed response into NewsFeedItem models. Each entry is turned back
 * into text and parsed by Gson into a NewsFeedItemPojo. The pojo then checks its own fields and
 * builds the model. An entry that fails at any of these steps is logged or dropped, and the loop
 * goes on with the next one.
 */
package com.dranelor.liberation.decoders

import android.util.Log

import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.extensions.addIfNotNull
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.decoders.pojo.NewsFeedItemPojo
import com.dranelor.liberation.models.NewsFeedItem

class NewsFeedDecoder {

    private val tag: String = javaClass.simpleName

    fun decodeNewsFeed(response: JsonObject): List<NewsFeedItem> {
        val newsFeedItems = arrayListOf<NewsFeedItem>()
        // getAsJsonArray gives null when the key is absent, so the safe call below then returns an
        // empty list.
        val results = response.getAsJsonArray("results")
        results?.forEach {
            try {
                // asJsonObject throws IllegalStateException for an entry that is not a JSON
                // object, such as a string or a JSON null; the exception is caught here and
                // logged, and that entry is skipped.
                newsFeedItems.addIfNotNull(decodeOneNewsFeedItem(it.asJsonObject))
            } catch (exception: IllegalStateException) {
                Log.e(tag, "Throws an IllegalStateException but it seems to be impossible !", exception)
            }
        }
        return newsFeedItems
    }

    private fun decodeOneNewsFeedItem(jsonObject: JsonObject): NewsFeedItem? {
        val newsFeedItemPojo = getPojoFromJson(jsonObject)
        return newsFeedItemPojo?.getNewsFeedItem()
    }

    private fun getPojoFromJson(jsonObject: JsonObject?): NewsFeedItemPojo? {
        var newsFeedItemPojo: NewsFeedItemPojo? = null
        try {
            val gson = JsonProvider.gson
            // The object is turned back into text and read again so Gson can fill the pojo by
            // field name; a null jsonObject gives a null string, for which Gson returns null.
            newsFeedItemPojo = gson.fromJson(jsonObject?.toString(), NewsFeedItemPojo::class.java)
        } catch (exception: JsonIOException) {
            Log.e(tag, "JsonIOException: Cannot parse object to NewsFeedItemPojo object", exception)
        } catch (exception: JsonSyntaxException) {
            Log.e(tag, "JsonSyntaxException: Cannot parse object to NewsFeedItemPojo object", exception)
        }
        return newsFeedItemPojo
    }
}
