package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.common.models.Author

/**
 * Room converter keeping an author list as JSON text; null passes through unchanged both ways.
 */
class AuthorListConverter {

    private val gSon = Gson()
    private val type = object : TypeToken<List<Author>>() {}.type

    @TypeConverter
    fun from(authors: List<Author>?): String? {
        if (authors == null) return null
        return gSon.toJson(authors, type)
    }

    @TypeConverter
    fun to(authorsString: String?): List<Author>? {
        if (authorsString == null) return null
        return gSon.fromJson(authorsString, type)
    }
}
