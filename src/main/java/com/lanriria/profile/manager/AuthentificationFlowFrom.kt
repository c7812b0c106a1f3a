package com.lanriria.profile.manager

/**
 * Which authentication step asked for the profile.
 */
enum class AuthentificationFlowFrom {
    FROM_LOGIN
}
