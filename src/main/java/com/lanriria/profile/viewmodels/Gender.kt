package com.lanriria.profile.viewmodels

/**
 * The gender picked on the register form; NOT_SELECTED until the user chooses.
 */
enum class Gender {
    MALE,
    FEMALE,
    NOT_SELECTED
}
