/*
 * Room type converter that keeps LiveMetaData as a Gson JSON string, with one cached TypeToken
 * type for both directions. A null value or a null string maps straight to null.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.models.LiveMetaData
import java.lang.reflect.Type

class LiveMetaDataConverter {

    private val gSon = Gson()
    private val type: Type = object : TypeToken<LiveMetaData>() {}.type

    @TypeConverter
    fun from(liveMetaData: LiveMetaData?): String? {
        if (liveMetaData == null) {
            return null
        }
        return gSon.toJson(liveMetaData, type)
    }

    @TypeConverter
    fun to(liveMetaDataString: String?): LiveMetaData? {
        if (liveMetaDataString == null) {
            return null
        }
        return gSon.fromJson(liveMetaDataString, type)
    }
}
