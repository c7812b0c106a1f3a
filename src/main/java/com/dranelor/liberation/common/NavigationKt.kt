/*
 * Intent extra keys that Navigation.goToRegister sets when it opens the account screen.
 */
@file:JvmName("NavigationKt")

package com.dranelor.liberation.common

const val ACCOUNT_ARG_REDIRECT_LOGIN = "REDIRECT_LOGIN"
const val ACCOUNT_ARG_SHOULD_ALLOW_BACK = "ALLOW_BACK"
const val ACCOUNT_ARG_FROM = "FROM"
