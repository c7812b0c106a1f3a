/*
 * Contract with one boolean query for whether AT is activated.
 */
package com.dranelor.liberation.firebase.base

interface ATConfigInterface {
    fun isATActivated(): Boolean
}
