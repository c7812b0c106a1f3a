/*
 * Constants shared by login and logout: the redirect scheme and the space-separated scopes
 * requested at login.
 */
@file:JvmName("ProfileInteractorKt")

package com.dranelor.liberation.interactors

internal const val AUTH0_SCHEMA = "demo"

internal const val LOGIN_SCOPE = "openid profile email offline_access"
