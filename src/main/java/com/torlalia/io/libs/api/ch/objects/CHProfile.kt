/*
 * Builds a user profile from a JSON object: the constructor first resets every field to null or
 * false, then convert reads each key from the same object. String fields stay null when their key
 * is missing or JSON null, and booleans fall back to false. The nested subscription is parsed by
 * Gson. As a data class with only json in its primary constructor, its generated equals and
 * hashCode look at json alone, not at the parsed fields.
 */
package com.torlalia.io.libs.api.ch.objects

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

data class CHProfile constructor(val json: JSONObject) {
    var gender : String?
    var lastName : String?
    var firstName : String?
    var email : String?
    var emailHash : String?
    var country : String?
    var customerId : String?
    var pseudo : String?
    var optinPart : Boolean
    var optinAutoPromo : Boolean
    var premium : Boolean
    var subscription : CHSubscription?
    var token: String?

    init {
        // These assignments are needed for the class to compile, because Kotlin does not count
        // assignments made inside convert as initializing the properties.
        subscription = null
        gender = null
        lastName = null
        firstName = null
        email = null
        emailHash = null
        country = null
        customerId = null
        pseudo = null
        token = null
        optinPart = false
        optinAutoPromo = false
        premium = false

        convert(json)
    }

    /**
     * A missing key and a JSON null both give null; optString would give the text "null".
     */
    private fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

    private fun convert(json: JSONObject) {
        gender = json.optStringOrNull("gender")
        lastName = json.optStringOrNull("lastName")
        firstName = json.optStringOrNull("firstName")
        email = json.optStringOrNull("email")
        emailHash = json.optStringOrNull("emailHash")
        country = json.optStringOrNull("country")
        customerId = json.optStringOrNull("customerId")
        pseudo = json.optStringOrNull("pseudo")
        optinPart = json.optBoolean("optinPart", false)
        optinAutoPromo = json.optBoolean("optinAutoPromo", false)
        premium = json.optBoolean("premium", false)

        token = json.optStringOrNull("token")

        subscription = Gson().fromJson(
            json.optString("subscription"),
            object : TypeToken<CHSubscription>() {}.type
        )
    }
}
