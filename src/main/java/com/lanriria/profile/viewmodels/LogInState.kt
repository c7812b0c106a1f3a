package com.lanriria.profile.viewmodels

/**
 * What the login form shows. An empty error string means no error.
 */
data class LogInState(
    var email: String = "",
    var password: String = "",
    var emailError: String = "",
    var passwordError: String = "",
    var badLogInPasswordError: String = "",
    var activateButtonValidate: Boolean = false,
    var isLoading: Boolean = false
)
