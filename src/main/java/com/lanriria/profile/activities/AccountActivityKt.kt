@file:JvmName("AccountActivityKt")

package com.lanriria.profile.activities

/**
 * Keys shared by intent extras and saved instance state.
 */
internal const val ALLOW_BACK = "ALLOW_BACK"

internal const val REDIRECT_LOGIN = "REDIRECT_LOGIN"

internal const val FROM = "FROM"

/**
 * Back-stack name of the refusal screen transaction.
 */
internal const val TAG_BACKSTRACK_REFUSE = "RefuseCreateAccount"
