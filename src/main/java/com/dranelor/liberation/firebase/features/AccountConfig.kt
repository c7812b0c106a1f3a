/*
 * Wraps the remote-config value manager behind account getters that read on every access, so a
 * newly fetched value shows on the next call without rebuilding the object. Unset string keys come
 * back as empty strings, never null. The password rule is parsed from a JSON value into a pojo,
 * then turned into a compiled Regex and a message, with a companion default shared by all
 * instances.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.AccountConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.dto.ValidationCriteriaPasswordFirebasePojo
import com.dranelor.liberation.firebase.objects.ValidationCriteriaPassword
import java.util.regex.PatternSyntaxException

/**
 * Account API base, account web pages and the password rule, read from remote config on every
 * access.
 */
class AccountConfig(private val rc: FirebaseRCInterface) : AccountConfigInterface {
    /**
     * Log tag for the two parse failures below.
     */
    private val tag = AccountConfig::class.java.simpleName

    override val userAccountBaseApi: String
        get() = rc.firebaseValueManager.stringValue("all_base_url_api_account").orEmpty()

    override val privacyUrl: String
        get() = rc.firebaseValueManager.stringValue("all_privacy_url").orEmpty()

    override val termAndConditionUrl: String
        get() = rc.firebaseValueManager.stringValue("all_terms_and_conditions_url").orEmpty()

    override val contactEmail: String
        get() = rc.firebaseValueManager.stringValue("all_contact_email").orEmpty()

    override fun fetchForgotPasswordUrl(): String {
        return rc.firebaseValueManager.stringValue("all_forgot_password_url").orEmpty()
    }

    /**
     * The remote rule is used only when both its pattern and its message are present and the
     * pattern compiles; otherwise the built-in rule of 8 characters or more applies.
     */
    override fun fetchValidationCriteriaPassword(): ValidationCriteriaPassword {
        try {
            // Gson returns null for the empty string that orEmpty gives when the key is unset, so
            // pojo can be null and the reads below use ?.
            val pojo = JsonProvider.gson.fromJson(
                rc.firebaseValueManager.stringValue("and_regex_password_register").orEmpty(),
                ValidationCriteriaPasswordFirebasePojo::class.java
            )
            val regex = pojo?.regex
            val errorMsg = pojo?.errorMsg
            // A value with a regex but no errorMsg skips this return and also ends at the default,
            // without any log.
            if (!regex.isNullOrEmpty() && !errorMsg.isNullOrEmpty()) {
                // Regex() throws PatternSyntaxException on an invalid pattern, which lands in the
                // second catch.
                return ValidationCriteriaPassword(Regex(regex), errorMsg)
            }
        } catch (e: JsonSyntaxException) {
            Log.e(tag, "and_regex_password_register json in remote config seems to be incorrect", e)
        } catch (e: PatternSyntaxException) {
            Log.e(tag, "and_regex_password_register regex in remote config seems to be incorrect", e)
        }
        return defaultValidationCriteriaPassword
    }

    companion object {
        /**
         * The pattern .{8,} is a run of at least eight characters other than line terminators;
         * "abcdefg" has only seven.
         */
        private val defaultValidationCriteriaPassword = ValidationCriteriaPassword(
            Regex(".{8,}"),
            "Votre mot de passe doit contenir au moins 8 caractères."
        )
    }
}
