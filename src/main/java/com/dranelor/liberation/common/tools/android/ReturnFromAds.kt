/*
 * Process-wide mutable flag that stays false until some caller sets returnFromAds.
 */
package com.dranelor.liberation.common.tools.android

object ReturnFromAds {
    var returnFromAds: Boolean = false
}
