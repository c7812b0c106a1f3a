/*
 * Exposes one flag telling whether TLSv1 is turned on.
 */
package com.dranelor.liberation.firebase.base

interface NetworkInterface {
    fun isTLSv1Activated(): Boolean
}
