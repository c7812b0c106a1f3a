/*
 * Builds a UserData from an Auth0 UserProfile by reading its extra-info map, matching keys by
 * suffix or substring instead of by exact name. Any exception during the lookups or casts makes
 * parseUserData return null.
 */
package com.dranelor.liberation.decoders

import com.auth0.android.result.UserProfile
import com.google.gson.internal.LinkedTreeMap
import com.dranelor.liberation.common.models.UserData

private const val USER_ENTITLEMENT_KEY = "entitlement"
private const val USER_PREMIUM_KEY = "premium"
private const val USER_DJAZ_ID_KEY = "djazid"
private const val USER_HASH_KEY = "hash"
private const val USER_METADATA_KEY = "user_metadata"
private const val USER_FIRST_NAME_KEY = "first_name"
private const val USER_LAST_NAME_KEY = "last_name"

class UserDataDecoder {
    fun parseUserData(result: UserProfile): UserData? =
        try {

            val userInfo = result.getExtraInfo()

            // Premium only when the first key ending in "entitlement" maps to exactly the string
            // "premium"; a missing key or any other value gives false.
            val isPremium: Boolean =
                userInfo[userInfo.keys.find { it.endsWith(USER_ENTITLEMENT_KEY) }] == USER_PREMIUM_KEY

            val userId: String =
                userInfo[userInfo.keys.find {
                    it.contains(USER_DJAZ_ID_KEY)
                }] as String? ?: "not found"

            val hash: String =
                userInfo[userInfo.keys.find {
                    it.contains(USER_HASH_KEY)
                }] as String? ?: "not found"

            // The matched value is cast to LinkedTreeMap; any other type makes the cast throw, and
            // the catch then returns null.
            val metadata = userInfo.keys.find {
                it.contains(USER_METADATA_KEY)
            }?.let { userInfo[it] as LinkedTreeMap<*, *> }

            val firstName: String = metadata?.get(USER_FIRST_NAME_KEY) as? String ?: ""
            val lastName: String = metadata?.get(USER_LAST_NAME_KEY) as? String ?: ""
            // Missing names become empty strings, so a first name "Jo" alone gives "Jo " and no
            // names at all give a single space.
            val userName = "$firstName $lastName"

            val email: String = result.email ?: ""

            UserData(userName, email, hash, userId, isPremium)

        } catch (e: Exception) {
            null
        }
}
