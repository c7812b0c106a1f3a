/*
 * Room type converter that stores an ArticlePreviewEntity in one column as a Gson JSON string and
 * parses it back. Null passes through unchanged both ways.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.database.entity.ArticlePreviewEntity
import java.lang.reflect.Type

class ArticlePreviewConverter {

    private val gSon = Gson()
    /**
     * Built once per converter instance and shared by both directions, so serializing and parsing
     * use the same target type.
     */
    private val type: Type = object : TypeToken<ArticlePreviewEntity>() {}.type

    @TypeConverter
    fun from(articlePreviewView: ArticlePreviewEntity?): String? {
        if (articlePreviewView == null) {
            return null
        }
        return gSon.toJson(articlePreviewView, type)
    }

    @TypeConverter
    fun to(articlePreviewView: String?): ArticlePreviewEntity? {
        if (articlePreviewView == null) {
            return null
        }
        return gSon.fromJson(articlePreviewView, type)
    }
}
