/*
 * Immutable value holding a user's nickname, email, identifiers and premium flag.
 */
package com.dranelor.liberation.models

data class UserData(
    val nickName: String,
    val email: String,
    val hashId: String,
    val djazId: String,
    val isPremium: Boolean
)
