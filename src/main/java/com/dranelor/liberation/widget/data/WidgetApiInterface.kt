/*
 * Contract for a suspending fetch of widget data as nullable raw JSON.
 */
package com.dranelor.liberation.widget.data

import com.google.gson.JsonObject

interface WidgetApiInterface {
    suspend fun getWidgetRemoteData(): JsonObject?
}
