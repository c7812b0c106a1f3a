package com.dranelor.liberation.interfaces

/**
 * Implemented by the screens of a tab: called when the user taps the tab that is already selected
 * (the screen scrolls back to its top).
 */
interface OnTabDoubleTapListener {
    fun onTabDoubleTap()
}
