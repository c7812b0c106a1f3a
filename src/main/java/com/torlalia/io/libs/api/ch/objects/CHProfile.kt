package com.torlalia.io.libs.api.ch.objects

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Equality and hashing use only json, because the other properties are declared outside the
 * constructor.
 */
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

    private fun convert(json: JSONObject) {
        gender = json.optString("gender", null)
        lastName = json.optString("lastName", null)
        firstName = json.optString("firstName", null)
        email = json.optString("email", null)
        emailHash = json.optString("emailHash", null)
        country = json.optString("country", null)
        customerId = json.optString("customerId", null)
        pseudo = json.optString("pseudo", null)
        optinPart = json.optBoolean("optinPart", false)
        optinAutoPromo = json.optBoolean("optinAutoPromo", false)
        premium = json.optBoolean("premium", false)

        token = json.optString("token", null)

        // A missing subscription key gives an empty string, which Gson turns into null.
        subscription = Gson().fromJson(
            json.optString("subscription"),
            object : TypeToken<CHSubscription>() {}.type
        )
    }
}
