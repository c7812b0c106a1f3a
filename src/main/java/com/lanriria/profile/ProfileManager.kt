package com.lanriria.profile

/**
 * The profile library keeps the user's connection and premium state in the app's ProfileManager.
 */
typealias ProfileManager = com.dranelor.liberation.managers.ProfileManager
