/*
 * Exposes one flag telling whether search is turned on.
 */
package com.dranelor.liberation.firebase.base

interface SearchInterface {
    fun isSearchActivated(): Boolean
}
