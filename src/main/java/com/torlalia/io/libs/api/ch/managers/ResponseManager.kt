/*
 * Checks a parsed JSON response before it is used. It returns 0 when the response is valid, or an
 * ErrorManager.ERROR code that handleError can turn into a CHError. A null object gives 1, missing
 * keys give 2 and wrong value types give 3. Presence is checked before types, so the later get()
 * calls never meet an absent key.
 */
package com.torlalia.io.libs.api.ch.managers

import org.json.JSONObject

object ResponseManager {

    fun getCHTokenResponseStatus(jsonObject: JSONObject?): Int {
        jsonObject?.run {
            return if(has("token")) {
                // A JSON null token is JSONObject.NULL, not a String, so {"token": null} and
                // {"token": 5} both return 3.
                if (get("token") is String) {
                    0
                } else {
                    ErrorManager.ERROR.WRONG_FORMAT.code
                }
            } else {
                ErrorManager.ERROR.MISSING_FIELDS.code
            }
        }

        return ErrorManager.ERROR.NULL.code
    }

    fun getCHProfileResponseStatus(jsonObject: JSONObject?): Int {
        jsonObject?.run {
            return if(isProfileFieldsExist(jsonObject)) {
                if (isProfileFieldsCorrect(jsonObject)) {
                    0
                } else {
                    return ErrorManager.ERROR.WRONG_FORMAT.code
                }
            } else {
                return ErrorManager.ERROR.MISSING_FIELDS.code
            }
        }

        return ErrorManager.ERROR.NULL.code
    }

    /**
     * All eleven keys must be present. A key whose value is JSON null still counts as present.
     */
    private fun isProfileFieldsExist(jsonObject: JSONObject): Boolean {
        return jsonObject.has("customerId")
                && jsonObject.has("gender")
                && jsonObject.has("firstName")
                && jsonObject.has("lastName")
                && jsonObject.has("country")
                && jsonObject.has("email")
                && jsonObject.has("emailHash")
                && jsonObject.has("pseudo")
                && jsonObject.has("optinPart")
                && jsonObject.has("optinAutoPromo")
                && jsonObject.has("premium")
    }

    /**
     * Only customerId, country, optinPart and optinAutoPromo may be JSON null; every other field
     * must have exactly the stated type.
     */
    private fun isProfileFieldsCorrect(jsonObject: JSONObject): Boolean {
        return isJSONNullOrInt(jsonObject.get("customerId"))
                && jsonObject.get("gender") is String
                && jsonObject.get("firstName") is String
                && jsonObject.get("lastName") is String
                && isJSONNullOrString(jsonObject.get("country"))
                && jsonObject.get("email") is String
                && jsonObject.get("emailHash") is String
                && jsonObject.get("pseudo") is String
                && isJSONNullOrBoolean(jsonObject.get("optinPart"))
                && isJSONNullOrBoolean(jsonObject.get("optinAutoPromo"))
                && jsonObject.get("premium") is Boolean
    }

    private fun isJSONNullOrString(value: Any): Boolean {
        return value == JSONObject.NULL || value is String
    }

    private fun isJSONNullOrBoolean(value: Any): Boolean {
        return value == JSONObject.NULL || value is Boolean
    }

    /**
     * Only an Integer passes, so a number that org.json parsed as a Long or a Double fails.
     */
    private fun isJSONNullOrInt(value: Any): Boolean {
        return value == JSONObject.NULL || value is Int
    }
}
