package com.lanriria.profile.fragments

/**
 * The success screen shown after registration is the app's own.
 */
typealias RegisterSuccessFragment = com.dranelor.liberation.fragments.RegisterSuccessFragment
