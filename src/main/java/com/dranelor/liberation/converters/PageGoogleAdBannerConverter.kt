/*
 * Lets Room keep a PageGoogleAdBanner in one text column as Gson JSON and rebuild it on read; null
 * passes through unchanged in both directions.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.firebase.objects.PageGoogleAdBanner

@Suppress("UNUSED")
class PageGoogleAdBannerConverter {
    private val gSon = Gson()
    /**
     * Shared by both methods so Gson writes and reads the exact same declared type.
     */
    private val type = object : TypeToken<PageGoogleAdBanner>() {}.type

    @TypeConverter
    fun from(pageGoogleBanner: PageGoogleAdBanner?): String? {
        if (pageGoogleBanner == null) return null
        return gSon.toJson(pageGoogleBanner, type)
    }

    @TypeConverter
    fun to(pageGoogleBannerString: String?): PageGoogleAdBanner? {
        if (pageGoogleBannerString == null) return null
        return gSon.fromJson(pageGoogleBannerString, type)
    }
}
