package com.torlalia.io.libs.api.ch.objects

import org.json.JSONObject

/**
 * Token returned by the login and refresh routes. A missing or JSON null "token" gives null.
 */
data class CHToken constructor(val json: JSONObject) {
    val token: String? = if (json.isNull("token")) null else json.optString("token")
}
