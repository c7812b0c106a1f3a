/*
 * Lets Room hold a WebViewConfig as Gson JSON text in one column and rebuild it on read; a null
 * config or null text passes through as null.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.firebase.features.WebViewConfig

@Suppress("UNUSED")
class WebViewConfigConverter {

    private val gSon = Gson()
    /**
     * One TypeToken type shared by both methods.
     */
    private val type = object : TypeToken<WebViewConfig>() {}.type

    @TypeConverter
    fun from(webViewConfig : WebViewConfig?) : String? {
        if(webViewConfig == null) return null
        return gSon.toJson(webViewConfig, type)
    }

    @TypeConverter
    fun to(webViewConfigString : String?) : WebViewConfig? {
        if(webViewConfigString == null) return null
        return gSon.fromJson(webViewConfigString, type)
    }

}
