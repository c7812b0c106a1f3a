/*
 * Lets Room store a ResizedImagesUrlPojo as Gson JSON text in one column and rebuild it when read;
 * null maps to null both ways.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.decoders.pojo.ResizedImagesUrlPojo

@Suppress("UNUSED")
class ResizedImagesUrlPojoConverter {
    private val gSon = Gson()
    private val type = object : TypeToken<ResizedImagesUrlPojo>() {}.type

    @TypeConverter
    fun from(resizedImagesUrlPojo: ResizedImagesUrlPojo?): String? {
        if (resizedImagesUrlPojo == null) return null
        return gSon.toJson(resizedImagesUrlPojo, type)
    }

    @TypeConverter
    fun to(resizedImagesUrlPojoString: String?): ResizedImagesUrlPojo? {
        if (resizedImagesUrlPojoString == null) return null
        // Malformed JSON makes Gson throw JsonSyntaxException instead of returning null.
        return gSon.fromJson(resizedImagesUrlPojoString, type)
    }
}
