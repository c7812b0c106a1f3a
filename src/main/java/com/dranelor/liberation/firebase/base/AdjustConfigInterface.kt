/*
 * Contract exposing one flag telling whether Adjust is activated.
 */
package com.dranelor.liberation.firebase.base

interface AdjustConfigInterface {
    val isActivated: Boolean
}
