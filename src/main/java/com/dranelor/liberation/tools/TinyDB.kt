package com.dranelor.liberation.tools

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

/**
 * Small helper storing string lists in the app's default shared preferences (e.g. the ids of the
 * articles already read, under "hasBeenRead"). A list is kept as one JSON array string.
 */
class TinyDB(context: Context?) {

    private val preferences: SharedPreferences? =
        context?.applicationContext?.let {
            it.getSharedPreferences(it.packageName + "_preferences", Context.MODE_PRIVATE)
        }

    /**
     * The list stored under [key], empty when there is none.
     */
    fun getListString(key: String): ArrayList<String> {
        val list = ArrayList<String>()
        val raw = preferences?.getString(key, null) ?: return list
        val array = runCatching { JSONArray(raw) }.getOrNull() ?: return list
        for (i in 0 until array.length()) {
            list.add(array.optString(i))
        }
        return list
    }

    fun putListString(key: String, list: List<String>) {
        preferences?.edit()?.putString(key, JSONArray(list).toString())?.apply()
    }
}
