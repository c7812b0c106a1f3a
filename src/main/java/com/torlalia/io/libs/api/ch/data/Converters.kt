/*
 * Lets Room store a CHSubscription in one text column. It writes the subscription as JSON with
 * Gson and parses it back on read.
 */
package com.torlalia.io.libs.api.ch.data

import androidx.room.TypeConverter
import com.torlalia.io.libs.api.ch.objects.CHSubscription
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

class Converters {
    @TypeConverter
    fun fromSubscription(subscribtion: CHSubscription?): String? {
        if (subscribtion == null) { return null }
        return Gson().toJson(subscribtion)
    }

    @TypeConverter
    fun toSubscription(jsonString: String?): CHSubscription? {
        // A null or empty column reads as no subscription.
        if (jsonString.isNullOrEmpty()) { return null }
        // Malformed JSON is swallowed and returns null, so a corrupt stored value reads as no
        // subscription instead of crashing the query.
        try {
            val type = object : TypeToken<CHSubscription>() {}.type
            return Gson().fromJson(jsonString, type)
        } catch (e: JsonSyntaxException) { }
        return null
    }
}
