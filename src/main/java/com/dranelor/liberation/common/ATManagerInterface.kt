package com.dranelor.liberation.common

/**
 * The analytics tracker calls that code outside the tracker makes through Koin.
 */
interface ATManagerInterface {
    /**
     * Applies the user's current consent to the tracker's visitor mode.
     */
    fun updateATMode()

    fun setUserDataForTracker(isConnected: Boolean, isPremium: Boolean, identifier: String)
}
