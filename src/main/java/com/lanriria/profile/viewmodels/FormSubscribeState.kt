package com.lanriria.profile.viewmodels

/**
 * What the register form shows. An empty error string means no error.
 */
data class FormSubscribeState(
    var gender: Gender = Gender.NOT_SELECTED,
    var firstName: String = "",
    var name: String = "",
    var email: String = "",
    var password: String = "",
    var newsletter: Boolean = false,
    var partner: Boolean = false,
    var tos: Boolean = false,
    var firstNameError: String = "",
    var nameError: String = "",
    var emailError: String = "",
    var passwordError: String = "",
    var tosError: String = "",
    var unknownError: String = "",
    var activateButtonValidate: Boolean = false,
    var isLoading: Boolean = false
)
