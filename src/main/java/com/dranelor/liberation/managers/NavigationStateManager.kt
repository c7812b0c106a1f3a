/*
 * Holds one app-wide flag that only updateIsFromPdfViewHolder can change.
 */
package com.dranelor.liberation.managers

object NavigationStateManager {
    var isFromPdfViewHolder: Boolean = false
        private set

    fun updateIsFromPdfViewHolder(value: Boolean) {
        isFromPdfViewHolder = value
    }
}
