/*
 * Callbacks for live, newspaper and badge actions on the home screen.
 */
package com.dranelor.liberation.activities

interface HomeActivityInterface {
    fun onLiveClick()
    fun onNewsPaperClick()
    fun addBadge()
}
