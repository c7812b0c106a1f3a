/*
 * Creates an account. It builds a JSON body from the form values, sends it through
 * CHSubscriptionInterface, and reports the result to RegisterCallback. Server validation
 * violations become a list of ApiError. Any other failure, or a success without a non-empty token,
 * becomes onUnknownError. On a real success it also passes the profile's emailHash and firstName
 * to BatchManager.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHError
import com.torlalia.io.libs.api.ch.objects.CHProfile
import com.lanriria.analytics.BatchManager
import com.lanriria.profile.models.ApiError
import com.lanriria.profile.viewmodels.Gender
import org.json.JSONObject

class RegisterInteractor(private val api: CHSubscriptionInterface): RegisterInteractorInterface {

    override fun register(
        gender: Gender,
        firstName: String,
        name: String,
        email: String,
        password: String,
        newsletter: Boolean,
        partner: Boolean,
        callback: RegisterCallback
    ) {

        val jsonObject = JSONObject()

        // Any value other than Gender.MALE is sent as "female".
        if (gender == Gender.MALE)
            jsonObject.put(KEY_GENDER, "male")
        else
            jsonObject.put(KEY_GENDER, "female")

        // The keys come from the companion constants; the name parameter goes out as "lastName",
        // and password is sent unchanged as "rawPassword".
        jsonObject.apply {
            put(KEY_FIRSTNAME_JSON, firstName)
            put(KEY_NAME_JSON, name)
            put(KEY_EMAIL_JSON, email)
            put(KEY_PASSWORD_JSON, password)
            put(KEY_NEWSLETTER_JSON, newsletter)
            put(KEY_PART_JSON, partner)
        }

        api.register(jsonObject, object : CHCallback<CHProfile> {
            override fun onError(error: CHError) {
                // Each violation becomes one ApiError(propertyPath, message), in the order the
                // server gave; an empty list falls through to onUnknownError.
                if (error.violations.isNotEmpty())
                    callback.onError(error.violations.map { ApiError(it.propertyPath, it.message) })
                else
                    callback.onUnknownError()
            }

            override fun onSuccess(result: CHProfile) {
                result.token?.let {
                    if (it.isNotEmpty()) {
                        callback.onSuccess(it)
                        // Runs after callback.onSuccess has returned, and only when the token is
                        // non-empty.
                        BatchManager.setIdentifierAndFirstName(
                            result.emailHash,
                            result.firstName
                        )
                    } else {
                        callback.onUnknownError()
                    }
                } ?: run {
                    callback.onUnknownError()
                }
            }
        })
    }

    /**
     * JSON field names that the registration endpoint expects; these are wire names, so renaming
     * one changes the request.
     */
    companion object{
        const val KEY_GENDER = "gender"
        const val KEY_FIRSTNAME_JSON = "firstName"
        const val KEY_NAME_JSON = "lastName"
        const val KEY_EMAIL_JSON = "email"
        const val KEY_PASSWORD_JSON = "rawPassword"
        const val KEY_NEWSLETTER_JSON = "optinAutoPromo"
        const val KEY_PART_JSON = "optinPart"
    }

}
