/*
 * Lets Room keep a PhotoLibeEntity in one column as a Gson JSON string and rebuild it when
 * reading; a null value stays null in both directions.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.database.entity.PhotoLibeEntity

@Suppress("UNUSED")
class PhotoLibeConverter {
    private val gSon = Gson()
    /**
     * Built once and reused by both conversions.
     */
    private val type = object : TypeToken<PhotoLibeEntity>() {}.type

    @TypeConverter
    fun from(photoLibe: PhotoLibeEntity?): String? {
        if (photoLibe == null) return null
        return gSon.toJson(photoLibe, type)
    }

    @TypeConverter
    fun to(photoLibeString: String?): PhotoLibeEntity? {
        if (photoLibeString == null) return null
        return gSon.fromJson(photoLibeString, type)
    }
}
