/*
 * Room type converter that saves an ArticleViewGoogleBanner as a Gson JSON string and restores it.
 * A null value or a null column maps to null without calling Gson.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner
import java.lang.reflect.Type

class ArticleViewGoogleBannerConverter {

    private val gSon = Gson()
    /**
     * Computed once and reused by toJson and fromJson. This keeps the read side parsing into
     * ArticleViewGoogleBanner rather than a generic map.
     */
    private val type: Type = object : TypeToken<ArticleViewGoogleBanner>() {}.type

    @TypeConverter
    fun from(articleViewGoogleBanner: ArticleViewGoogleBanner?): String? {
        if (articleViewGoogleBanner == null) {
            return null
        }
        return gSon.toJson(articleViewGoogleBanner, type)
    }

    @TypeConverter
    fun to(articleViewGoogleBanner: String?): ArticleViewGoogleBanner? {
        if (articleViewGoogleBanner == null) {
            return null
        }
        return gSon.fromJson(articleViewGoogleBanner, type)
    }
}
