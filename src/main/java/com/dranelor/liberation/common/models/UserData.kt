package com.dranelor.liberation.common.models

/**
 * The user profile model lives in the models package; this name is the one the profile code
 * imports.
 */
typealias UserData = com.dranelor.liberation.models.UserData
