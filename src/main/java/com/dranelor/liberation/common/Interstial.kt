/*
 * Process-wide mutable flag that stays false until some caller sets hasBeenDisplayed.
 */
package com.dranelor.liberation.common

object Interstial {
    var hasBeenDisplayed: Boolean = false
}
