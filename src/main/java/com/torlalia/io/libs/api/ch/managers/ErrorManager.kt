/*
 * Turns failures into CHError objects that callers can inspect. handleAPIError copies the status
 * code, headers and message from a Volley error, and adds any field violations parsed from the
 * JSON error body. handleError maps the local validation codes in ERROR, which ResponseManager
 * returns, to fixed messages. Default messages are only filled in when the error has no message of
 * its own.
 */
package com.torlalia.io.libs.api.ch.managers

import com.torlalia.io.libs.api.ch.data.DBManager
import com.torlalia.io.libs.api.ch.objects.CHError
import com.torlalia.io.libs.api.ch.objects.CHErrorViolation
import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import org.json.JSONException
import org.json.JSONObject

object ErrorManager {

    private const val KEY_VIOLATIONS = "violations"
    private const val KEY_PROPERTY_PATH = "propertyPath"
    private const val KEY_MESSAGE = "message"

    /**
     * Local validation failure codes; they become CHError.statusCode directly in handleError, so
     * they sit apart from HTTP codes and from -1.
     */
    enum class ERROR(val code : Int) {
        NULL(1),
        MISSING_FIELDS(2),
        WRONG_FORMAT(3)
    }

    fun handleAPIError(error : VolleyError?, deleteProfileIfError: Boolean = false) : CHError {
        val chError = CHError()
        val networkResponse = error?.networkResponse

        // The lambda yields the Unit? result of networkResponse?.run, so let returns null when
        // there is no network response (a null error, or no HTTP reply), and the elvis branch then
        // sets statusCode to -1.
        Unit.let {
            chError.message = error?.message

            networkResponse?.run {
                chError.statusCode = networkResponse.statusCode
                chError.headers = networkResponse.allHeaders

                chError.violations = parseOptionalViolations(networkResponse)
            }
        } ?: run { chError.statusCode = -1 }

        // A message already carried by the Volley error is kept as is. Example: a 401 with no
        // message becomes "Bad credentials", and the stored profile is also deleted when
        // deleteProfileIfError is true.
        if (chError.message.isNullOrEmpty()) {
            when (chError.statusCode) {
                201 ->
                    chError.message = "Resource created"
                400 -> {
                    chError.message = "Invalid input"
                    // Only 400, 401 and 404 can trigger profile deletion, and only when the
                    // message was empty.
                    if (deleteProfileIfError) {
                        DBManager.deleteProfile()
                    }
                }
                401 -> {
                    chError.message = "Bad credentials"
                    if (deleteProfileIfError) {
                        DBManager.deleteProfile()
                    }
                }
                404 -> {
                    chError.message = "Resource not found"
                    if (deleteProfileIfError) {
                        DBManager.deleteProfile()
                    }
                }
                else ->
                    chError.message = "Unknown error"
            }
        }

        return chError
    }

    /**
     * statusCode is the local code itself, such as 2 for MISSING_FIELDS. Any code outside ERROR
     * leaves the message as CHError sets it.
     */
    fun handleError(code : Int) : CHError {
        val chError = CHError()

        chError.statusCode = code

        if (code == ERROR.NULL.code) {
            chError.message = "Response is null"
        } else if (code == ERROR.MISSING_FIELDS.code) {
            chError.message = "Missing field(s) in response"
        } else if (code == ERROR.WRONG_FORMAT.code) {
            chError.message = "Wrong value format in response"
        }

        return chError
    }

    // Reads the optional "violations" array of the error body; empty when absent or unreadable
    private fun parseOptionalViolations(networkResponse: NetworkResponse) : List<CHErrorViolation> {

        // Kotlin's String(ByteArray) decodes the body as UTF-8. A null body gives an empty list.
        networkResponse?.data?.let {
            val jsonString = String(it)

            try {
                val errorsJsonObject = JSONObject(jsonString)
                if (errorsJsonObject.has(KEY_VIOLATIONS)) {
                    // A "violations" key whose value is not an array, such as null, gives an empty
                    // list.
                    return errorsJsonObject.optJSONArray(KEY_VIOLATIONS)?.let { violations ->

                        val chErrorsViolationList = mutableListOf<CHErrorViolation>()

                        for (i in 0 until violations.length()) {
                            // Entries that are not objects, or that lack either key, are skipped.
                            // Example: [{"propertyPath":"email","message":"x"}, {"message":"y"}]
                            // yields one violation.
                            violations.optJSONObject(i)?.takeIf {
                                it.has(KEY_PROPERTY_PATH) && it.has(KEY_MESSAGE)
                            }?.let {
                                val propertyPath = it.optString(KEY_PROPERTY_PATH, "")
                                val message = it.optString(KEY_MESSAGE, "")

                                chErrorsViolationList.add(CHErrorViolation(propertyPath, message))
                            }
                        }

                        chErrorsViolationList.toList()

                    } ?: run {
                        listOf()
                    }
                } else {
                    return listOf()
                }
            } catch (e: JSONException) {
                // The body is not valid JSON
                return listOf()
            }

        } ?: run {
            return listOf()
        }
    }
}
