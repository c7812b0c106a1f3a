/*
 * Declares two callbacks: one for an item selected, one for clearing.
 */
package com.dranelor.liberation.views.menu

interface MenuRubricsItemViewHolderTouchInterface {
    fun onItemSelected()

    fun onItemClear()
}
